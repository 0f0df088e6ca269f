/*
 * Reads TIFF pages through the first ImageIO reader for "tiff", converting a page into an
 * AtalaImage and taking its resolution from the page's TIFF tags. Every public call except
 * isValidFormat opens a fresh reader over the stream rewound to position 0, uses it, and disposes
 * of it in a finally block, so no reader outlives a call. isValidFormat only peeks at the
 * four-byte header and restores the stream position. IIOException and EOFException from the reader
 * are rethrown as ImageReadException.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes the pages of a TIFF file; the strips are decompressed by the JDK's TIFF reader.
 */
public class TiffDecoder extends MultiFramedImageDecoder
{
    public TiffDecoder()
    {
        ImagingProduct.checkLicense();
    }

    @Override
    public boolean isValidFormat(ImageInputStream input) throws IOException
    {
        byte[] header = new byte[4];
        long pos = input.getStreamPosition();
        int n = input.read(header);
        // The position is restored before any result is returned, so the caller finds the stream
        // where it was.
        input.seek(pos);
        // A short stream makes read return fewer than 4 bytes or -1, and either one fails this
        // test.
        if (n != 4)
            return false;
        // Accepts "II" followed by 42 stored low byte first, or "MM" followed by 42 stored high
        // byte first.
        return (header[0] == 'I' && header[1] == 'I' && header[2] == 42 && header[3] == 0)
            || (header[0] == 'M' && header[1] == 'M' && header[2] == 0 && header[3] == 42);
    }

    @Override
    public int getFrameCount(ImageInputStream iis) throws IOException
    {
        ImageReader reader = open(iis);
        try
        {
            // Passing true lets the reader search through every page, so the count is exact even
            // if the whole file has to be scanned.
            return reader.getNumImages(true);
        }
        catch (IIOException | EOFException e)
        {
            throw new ImageReadException(e.getMessage(), e);
        }
        finally
        {
            reader.dispose();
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
        ImageReader reader = open(iis);
        try
        {
            Dimension size = new Dimension(reader.getWidth(pageNumber), reader.getHeight(pageNumber));
            ImageTypeSpecifier type = reader.getRawImageType(pageNumber);
            // The pixel format is found by converting a 1x1 image of the page's raw type, without
            // decoding the page itself.
            AtalaImage sample = AtalaImage.fromBufferedImage(type.createBufferedImage(1, 1));
            // A null sample means no pixel format matched the raw type, and it is reported as a
            // codec error.
            if (sample == null)
                throw new CodecException("");
            PixelFormat pixelFormat = sample.getPixelFormat();
            sample.dispose();
            // The page count is again taken with a full search, as in getFrameCount.
            return new ImageInfo(size, PixelFormatUtilities.bitsPerPixel(pixelFormat), readResolution(reader, pageNumber),
                    pixelFormat, reader.getNumImages(true));
        }
        catch (IIOException | EOFException e)
        {
            throw new ImageReadException(e.getMessage(), e);
        }
        finally
        {
            reader.dispose();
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
        ImageReader reader = open(iis);
        try
        {
            AtalaImage image = AtalaImage.fromBufferedImage(reader.read(pageNumber));
            if (image == null)
                throw new CodecException("");
            // The resolution is read from the page's tags with the same reader, before the finally
            // block disposes of it.
            image.setResolution(readResolution(reader, pageNumber));
            return image;
        }
        catch (IndexOutOfBoundsException | IIOException | EOFException e)
        {
            // IndexOutOfBoundsException is caught here because ImageReader.read throws it for a
            // page number past the last page.
            throw new ImageReadException(e.getMessage(), e);
        }
        finally
        {
            reader.dispose();
        }
    }

    private static ImageReader open(ImageInputStream iis) throws IOException
    {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
        // next() throws NoSuchElementException if no TIFF reader is available.
        ImageReader reader = readers.next();
        // The TIFF is taken to start at the beginning of the stream, wherever the caller left the
        // position.
        iis.seek(0);
        // seekForwardOnly and ignoreMetadata are both false, so pages can be revisited and the
        // metadata that readResolution needs is kept.
        reader.setInput(iis, false, false);
        return reader;
    }

    private static Dpi readResolution(ImageReader reader, int pageNumber) throws IOException
    {
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(pageNumber));
        // Tags 282, 283 and 296 are the TIFF XResolution, YResolution and ResolutionUnit fields.
        TIFFField x = dir.getTIFFField(282);
        TIFFField y = dir.getTIFFField(283);
        TIFFField unit = dir.getTIFFField(296);
        // Unless both resolution tags are present, the page is given 96 by 96 dots an inch.
        if (x == null || y == null)
            return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        // A missing unit tag counts as 2, inches, the TIFF default. Value 3 maps to centimetres, 1
        // to undefined, and any other value to inches; XResolution 118 with unit 3 gives 118 dots
        // a centimetre.
        int u = unit == null ? 2 : unit.getAsInt(0);
        return new Dpi(x.getAsDouble(0), y.getAsDouble(0),
                u == 3 ? ResolutionUnit.DOTS_PER_CENTIMETERS : u == 1 ? ResolutionUnit.UNDEFINED : ResolutionUnit.DOTS_PER_INCH);
    }
}
