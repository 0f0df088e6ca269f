/*
 * Holds horizontal and vertical pixel densities with a unit code, and converts them to and from a
 * nine-byte chunk. Values come from the caller, or from the no-argument default of 96 on both axes
 * with PhysicalUnit.NONE. They can also come from parsing a chunk in an ImageInputStream after its
 * null, type and size checks. toChunkDescriptor writes x, y and the unit in the same order the
 * parser reads them.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class PhysicalDimensionsChunk
{
    public PhysicalDimensionsChunk(int x, int y, PhysicalUnit units)
    {
        ImagingProduct.checkLicense();
        this.x = x;
        this.y = y;
        this.units = units;
    }

    public PhysicalDimensionsChunk()
    {
        ImagingProduct.checkLicense();
        x = y = 96;
        units = PhysicalUnit.NONE;
    }

    public PhysicalDimensionsChunk(ImageInputStream sourceStream, PngChunk chunk) throws IOException
    {
        ImagingProduct.checkLicense();
        // Checks run null, type, size, so a null chunk is rejected before any method is called on
        // it.
        if(chunk == null)
            throw new IllegalArgumentException(lookupStrings[1]);

        if(chunk.getType() != 0x70485973)
            throw new IllegalArgumentException(lookupStrings[0]);

        // Nine bytes: a 4-byte int each for x and y, plus one byte for the unit code.
        if(chunk.getDataSize() != 9)
            throw new IllegalArgumentException(lookupStrings[2]);

        byte[] src = chunk.readChunkData(sourceStream);
        ByteBuffer buffer = ByteBuffer.wrap(src);
        buffer.order(ByteOrder.BIG_ENDIAN);
        x = buffer.getInt();
        y = buffer.getInt();
        // The unit byte is masked to 0..255 before PhysicalUnit.fromInt maps it.
        units = PhysicalUnit.fromInt(buffer.get() & 255);
    }

    public final PngChunk toChunkDescriptor()
    {
        // No order call is needed here: a new ByteBuffer is big-endian by default, which matches
        // the parser.
        ByteBuffer buffer = ByteBuffer.allocate(9);
        buffer.putInt(x);
        buffer.putInt(y);
        // Only the low 8 bits of the unit value are written.
        buffer.put((byte)units.getValue());

        return new PngChunk(0x70485973, buffer.array());
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    public final PhysicalUnit getUnits()
    {
        return units;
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
                key = 69;
                break;
            case 1:
                key = 106;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 77;
                break;
            default:
                key = 47;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }

    private int x;
    private int y;
    private PhysicalUnit units;
    private static final String[] lookupStrings = new String[] { decode(""), decode(""), decode("") };
}
