/*
 * Models the fixed 13-byte image header: width, height, bit depth and the colour type,
 * compression, filter and interlace codes. Instances are built from values or by parsing a chunk
 * read from an ImageInputStream. The short constructor fills in flate compression, adaptive
 * filtering and no interlace. toChunkDescriptor writes the fields back in the same big-endian
 * order the parser reads them. Every constructor calls ImagingProduct.checkLicense before any
 * field is set.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ImageHeaderChunk
{
    public ImageHeaderChunk(int width, int height, int bitDepth, ColorType colorType,
        CompressionMethod compression, FilterStrategy filter, Interlace interlace)
    {
        ImagingProduct.checkLicense();
        this.width = width;
        this.height = height;
        this.bitDepth = bitDepth;
        this.colorType = colorType;
        this.compression = compression;
        this.filter = filter;
        this.interlace = interlace;
    }

    public ImageHeaderChunk(int width, int height, int bitDepth, ColorType colorType)
    {
        this(width, height, bitDepth, colorType, CompressionMethod.FLATE, FilterStrategy.ADAPTIVE, Interlace.NONE);
    }

    public ImageHeaderChunk(ImageInputStream sourceStream, PngChunk chunk) throws IOException
    {
        ImagingProduct.checkLicense();
        // Checks run in the order null, type code, size, so a null chunk fails before getType is
        // called on it.
        if(chunk == null)
            throw new IllegalArgumentException(lookupStrings[0]);

        if(chunk.getType() != 0x49484452)
            throw new IllegalArgumentException(lookupStrings[2]);

        // Thirteen bytes: two 4-byte ints for width and height, plus five single bytes.
        if(chunk.getDataSize() != 13)
            throw new IllegalArgumentException(lookupStrings[1]);

        byte[] src = chunk.readChunkData(sourceStream);
        ByteBuffer buffer = ByteBuffer.wrap(src);
        buffer.order(ByteOrder.BIG_ENDIAN);

        // getInt reads signed values, so a stored dimension above 2147483647 would come out
        // negative.
        width = buffer.getInt();
        height = buffer.getInt();
        // Masking with 255 turns the signed byte into 0..255 before it is stored or passed to
        // fromInt; for example, byte -1 becomes 255.
        bitDepth = buffer.get() & 255;
        colorType = ColorType.fromInt(buffer.get() & 255);
        compression = CompressionMethod.fromInt(buffer.get() & 255);
        filter = FilterStrategy.fromInt(buffer.get() & 255);
        interlace = Interlace.fromInt(buffer.get() & 255);
        // All fields have been copied out of src by this point, so the chunk's data can be
        // dropped.
        chunk.dropData();
    }

    public final PngChunk toChunkDescriptor()
    {
        ByteBuffer buffer = ByteBuffer.allocate(13);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Field order must match the parsing constructor: width, height, then the five one-byte
        // codes.
        buffer.putInt(width).putInt(height);
        // Casting to byte keeps only the low 8 bits: a bit depth of 16 is written as 16, but 256
        // would be written as 0.
        buffer.put((byte)bitDepth);
        buffer.put((byte)colorType.getValue());
        buffer.put((byte)compression.getValue());
        buffer.put((byte)filter.getValue());
        buffer.put((byte)interlace.getValue());

        // This type code is the same one the parsing constructor checks for.
        return new PngChunk(0x49484452, buffer.array());
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getBitDepth()
    {
        return bitDepth;
    }

    public final ColorType getColorType()
    {
        return colorType;
    }

    public final CompressionMethod getCompression()
    {
        return compression;
    }

    public final FilterStrategy getFilter()
    {
        return filter;
    }

    public final Interlace getInterlace()
    {
        return interlace;
    }

    // Strings are stored XOR-scrambled and unscrambled once when the class loads.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int key;
            switch(index % 5)
            {
            case 0:
                key = 65;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 39;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 38;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }

    private int width;
    private int height;
    private int bitDepth;
    private ColorType colorType;
    private CompressionMethod compression;
    private FilterStrategy filter;
    private Interlace interlace;
    private static final String lookupStrings[] = new String[] { decode(""), decode(""), decode("") };
}
