package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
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
        long position = output.getStreamPosition();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try
        {
            writer.setOutput(output);
            writer.write(image.toBufferedImage());
        }
        finally
        {
            writer.dispose();
        }
        return (int)(output.getStreamPosition() - position);
    }
}
