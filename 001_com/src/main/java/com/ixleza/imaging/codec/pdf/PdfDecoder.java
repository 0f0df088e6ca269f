/*
 * Decodes PDF pages into 24-bit BGR images through Apache PDFBox, with each page as one frame.
 * Every call except the format check copies the whole stream into memory, parses a fresh
 * PDDocument and closes it before returning, so no document is kept between calls. The only shared
 * state is the resolution, which sets both the reported size and the rendered size.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Decodes the pages of a PDF document as 24-bit images, rendered by Apache PDFBox
 * at the decoder's resolution.
 */
public class PdfDecoder extends MultiFramedImageDecoder
{
    /**
     * Dots per inch used for rendering and for the Dpi attached to each result. PDF page boxes are
     * in 72nds of an inch, so 96 scales them by 4/3.
     */
    private int resolution = 96;

    public PdfDecoder()
    {
        ImagingProduct.checkLicense();
    }

    /** @return the resolution, in dots per inch, that pages are rendered at */
    public int getResolution()
    {
        return resolution;
    }

    public void setResolution(int value)
    {
        // Zero or negative values are rejected because they would give no pixels.
        if (value <= 0)
            throw new IllegalArgumentException();
        resolution = value;
    }

    @Override
    public boolean isValidFormat(ImageInputStream input) throws IOException
    {
        byte[] header = new byte[5];
        long pos = input.getStreamPosition();
        int n = input.read(header);
        // Restores the position so the caller's stream is left where it was.
        input.seek(pos);
        return n == 5 && new String(header, "US-ASCII").equals("%PDF-");
    }

    @Override
    public int getFrameCount(ImageInputStream iis) throws IOException
    {
        PDDocument document = load(iis);
        try
        {
            return document.getNumberOfPages();
        }
        finally
        {
            document.close();
        }
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream input) throws IOException
    {
        return getImageInfo(input, 0);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream iis, int pageNumber) throws IOException
    {
        PDDocument document = load(iis);
        try
        {
            PDRectangle box = document.getPage(pageNumber).getCropBox();
            int rotation = document.getPage(pageNumber).getRotation();
            // Converts points to pixels, rounding down but never below 1. For example, a 612 x 792
            // box at 96 dpi gives 816 x 1056.
            int width = (int) Math.max(Math.floor(box.getWidth() * resolution / 72.0), 1);
            int height = (int) Math.max(Math.floor(box.getHeight() * resolution / 72.0), 1);
            // A page rotated by 90 or 270 degrees swaps width and height, so the example becomes
            // 1056 x 816.
            Dimension size = rotation % 180 == 0 ? new Dimension(width, height) : new Dimension(height, width);
            return new ImageInfo(size, 24, new Dpi(resolution, resolution, ResolutionUnit.DOTS_PER_INCH),
                    PixelFormat.PIXEL_24BPP_BGR, document.getNumberOfPages());
        }
        finally
        {
            document.close();
        }
    }

    @Override
    public AtalaImage read(ImageInputStream input, ProgressEventHandler progressHandler) throws IOException
    {
        return read(input, 0, progressHandler);
    }

    @Override
    public AtalaImage read(ImageInputStream iis, int pageNumber, ProgressEventHandler seeder) throws IOException
    {
        PDDocument document = load(iis);
        try
        {
            // pageNumber is passed straight to PDFBox, which counts pages from 0, so the overloads
            // without a page number read the first page.
            BufferedImage page = new PDFRenderer(document).renderImageWithDPI(pageNumber, resolution, ImageType.RGB);
            // Drawing the RGB rendering into a TYPE_3BYTE_BGR image gives the byte layout reported
            // as PIXEL_24BPP_BGR.
            BufferedImage bgr = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            bgr.getGraphics().drawImage(page, 0, 0, null);
            AtalaImage image = AtalaImage.fromBufferedImage(bgr);
            image.setResolution(new Dpi(resolution, resolution, ResolutionUnit.DOTS_PER_INCH));
            return image;
        }
        finally
        {
            document.close();
        }
    }

    private static PDDocument load(ImageInputStream iis) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads from offset 0 whatever the current position is, because PDFBox is given the whole
        // document.
        iis.seek(0);
        for (int n; (n = iis.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        try
        {
            return PDDocument.load(bytes.toByteArray());
        }
        catch (InvalidPasswordException e)
        {
            throw new WrongPasswordException();
        }
    }
}
