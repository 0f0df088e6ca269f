/*
 * Writes an image as JPEG through the first ImageIO writer for "jpeg", refusing pixel formats
 * other than 8-bit gray and 24-bit BGR. The image is turned into a BufferedImage, and the writer's
 * default metadata for that image is fetched as the native JPEG tree. The JFIF density in that
 * tree is replaced by the image's resolution before the write. save returns how many bytes the
 * write moved the stream on by.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes images in the JPEG image format, through the JDK's ImageIO JPEG writer.
 */
public class JpegEncoder extends ImageEncoder
{
    static PixelFormat[] supportedFormats = new PixelFormat[]
    {
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_24BPP_BGR
    };

    public JpegEncoder()
    {
        ImagingProduct.checkLicense();
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats()
    {
        return supportedFormats;
    }

    @Override
    public int save(ImageOutputStream output, AtalaImage image,
            ProgressEventHandler progressCallback) throws IOException
    {
        if (!isPixelFormatSupported(image.getPixelFormat()))
            throw new IncompatiblePixelFormatException("JPEG holds only 8-bit gray and 24-bit BGR images");
        // The start position is recorded so that the return value counts only the bytes this call
        // writes.
        long position = output.getStreamPosition();
        // next() throws NoSuchElementException when no JPEG writer is installed.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try
        {
            // the image's resolution goes in the JFIF density: units 1 are dots an inch, 2 dots a centimetre
            BufferedImage bufferedImage = image.toBufferedImage();
            IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(bufferedImage), null);
            IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree("javax_imageio_jpeg_image_1.0");
            IIOMetadataNode jfif = (IIOMetadataNode) tree.getElementsByTagName("app0JFIF").item(0);
            Dpi resolution = image.getResolution();
            jfif.setAttribute("resUnits", resolution.getUnits() == ResolutionUnit.DOTS_PER_INCH ? "1" : resolution.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETERS ? "2" : "0");
            // Densities are rounded to whole numbers, so 299.6 becomes 300.
            jfif.setAttribute("Xdensity", Long.toString(Math.round(resolution.getX())));
            jfif.setAttribute("Ydensity", Long.toString(Math.round(resolution.getY())));
            // The edited tree is set back with setFromTree so that the changes reach the metadata
            // passed to the write.
            metadata.setFromTree("javax_imageio_jpeg_image_1.0", tree);
            writer.setOutput(output);
            writer.write(null, new IIOImage(bufferedImage, null, metadata), null);
        }
        finally
        {
            // The writer is disposed even when a step above throws.
            writer.dispose();
        }
        return (int)(output.getStreamPosition() - position);
    }
}
