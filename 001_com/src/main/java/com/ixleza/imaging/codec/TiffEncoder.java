/*
 * Writes one image as a little-endian TIFF through the first ImageIO writer for "tiff", choosing
 * the compression from the configured TiffCompression and the image's pixel format. A ByteOrder
 * node set to LITTLE_ENDIAN is merged into the stream metadata. The image directory starts from
 * the writer's defaults for the converted BufferedImage, and resolution fields are added when the
 * image has a resolution. Both isPixelFormatSupported and save read the compression setting, so
 * changing it also changes which formats save accepts. save returns how many bytes the write
 * advanced the stream by, and flushes only when flushStreamOnSave is set.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.metadata.Rational;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes images as single-page TIFF files, little-endian ("II"); the strips are compressed by the JDK's TIFF writer.
 */
public class TiffEncoder extends ImageEncoder
{
    /**
     * With DEFAULT, save writes LZW unless the image is 1-bit indexed, in which case it writes
     * CCITT T.6.
     */
    private TiffCompression compression = TiffCompression.DEFAULT;
    private boolean flushStreamOnSave = false;

    /**
     * Lists all twelve PixelFormat values; only Group 4 compression narrows the set, in
     * isPixelFormatSupported.
     */
    static PixelFormat[] supportedFormats = new PixelFormat[]
    {
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_16BPP_GRAYSCALE,
        PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGRA,
        PixelFormat.PIXEL_32BPP_CMYK,
        PixelFormat.PIXEL_48BPP_BGR,
        PixelFormat.PIXEL_64BPP_BGRA
    };

    public TiffEncoder()
    {
        ImagingProduct.checkLicense();
    }

    public TiffEncoder(TiffCompression compression)
    {
        ImagingProduct.checkLicense();
        // The value is stored as given; a null compression matches none of the comparisons in this
        // class, so it behaves like DEFAULT.
        this.compression = compression;
    }

    public final TiffCompression getCompression()
    {
        return compression;
    }

    public final void setCompression(TiffCompression value)
    {
        compression = value;
    }

    /**
     * @return true if the stream is flushed once an image is saved.
     */
    public final boolean getFlushStreamOnSave()
    {
        return flushStreamOnSave;
    }

    public final void setFlushStreamOnSave(boolean value)
    {
        flushStreamOnSave = value;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats()
    {
        return supportedFormats;
    }

    /**
     * @return true if an image of the pixel format can be saved with the compression.
     */
    @Override
    public boolean isPixelFormatSupported(PixelFormat pixelFormat)
    {
        // Group 4 fax coding holds only bilevel data, so under it only 1-bit indexed images are
        // accepted.
        if (compression == TiffCompression.GROUP_4_FAX_ENCODING)
            return pixelFormat == PixelFormat.PIXEL_1BPP_INDEXED;
        return super.isPixelFormatSupported(pixelFormat);
    }

    @Override
    public int save(ImageOutputStream output, AtalaImage image,
            ProgressEventHandler progressCallback) throws IOException
    {
        // The null checks run before the format check, which calls getPixelFormat on the image.
        if (output == null || image == null)
            throw new IllegalArgumentException();
        if (!isPixelFormatSupported(image.getPixelFormat()))
            throw new IncompatiblePixelFormatException("");

        // The start position is recorded so that the return value counts only this write.
        long position = output.getStreamPosition();
        BufferedImage bufferedImage = image.toBufferedImage();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try
        {
            ImageWriteParam param = writer.getDefaultWriteParam();
            // setCompressionType throws IllegalStateException unless the mode is MODE_EXPLICIT, so
            // the mode is set first.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // DEFLATE maps to ZLib and is checked first, so a 1-bit image with DEFLATE still gets
            // ZLib. Otherwise Group 4, or any 1-bit indexed image, gets CCITT T.6, and everything
            // else gets LZW.
            param.setCompressionType(compression == TiffCompression.DEFLATE ? "ZLib"
                    : compression == TiffCompression.GROUP_4_FAX_ENCODING
                            || image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED ? "CCITT T.6" : "LZW");

            IIOMetadata streamMetadata = writer.getDefaultStreamMetadata(param);
            String format = streamMetadata.getNativeMetadataFormatName();
            IIOMetadataNode tree = new IIOMetadataNode(format);
            IIOMetadataNode byteOrder = new IIOMetadataNode("ByteOrder");
            byteOrder.setAttribute("value", "LITTLE_ENDIAN");
            tree.appendChild(byteOrder);
            // Only the ByteOrder node is merged, and the writer's other default stream settings
            // stay as they were.
            streamMetadata.mergeTree(format, tree);

            // Building the directory from the writer's defaults for this image and param keeps the
            // fields the writer fills for this layout.
            TIFFDirectory directory = TIFFDirectory.createFromMetadata(writer.getDefaultImageMetadata(
                    ImageTypeSpecifier.createFromRenderedImage(bufferedImage), param));
            Dpi resolution = image.getResolution();
            if (resolution != null)
            {
                BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
                // X and Y resolution are stored as TIFF RATIONAL values built through
                // Rational.fromDouble.
                directory.addTIFFField(rational(tags.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION), resolution.getX()));
                directory.addTIFFField(rational(tags.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION), resolution.getY()));
                // The unit tag takes the enum's value, which is the matching TIFF ResolutionUnit
                // code.
                directory.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT),
                        resolution.getUnits().getValue()));
            }

            writer.setOutput(output);
            // The directory is turned back into IIOMetadata so that the added resolution fields
            // are written with the image.
            writer.write(streamMetadata, new IIOImage(bufferedImage, null, directory.getAsMetadata()), param);
        }
        finally
        {
            writer.dispose();
        }
        // An exception from the write skips this flush, so the stream is flushed only after a
        // completed write.
        if (flushStreamOnSave)
            output.flush();
        return (int) (output.getStreamPosition() - position);
    }

    private static TIFFField rational(TIFFTag tag, double value)
    {
        Rational r = Rational.fromDouble(value);
        // The numerator and denominator form a single RATIONAL entry with a count of 1.
        return new TIFFField(tag, TIFFTag.TIFF_RATIONAL, 1, new long[][] { { r.getNumerator(), r.getDenominator() } });
    }
}
