/*
 * Holds a single gamma value and converts it to and from a four-byte chunk, where it is stored as
 * a big-endian integer scaled by 100000. One constructor takes the value directly. The other
 * checks the chunk's type code and size, reads its data from the stream and divides by 100000.
 */
package com.ixleza.imaging.codec.png;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

class GammaChunk
{
    public GammaChunk(double gamma)
    {
        this.gamma = gamma;
    }

    public GammaChunk(ImageInputStream sourceStream, PngChunk chunk) throws IOException
    {
        // Rejects any chunk whose type code differs from the one toChunkDescriptor writes, or
        // whose payload is not exactly the four bytes of one int.
        if(chunk.getType() != 0x67414D41)
            throw new IllegalArgumentException(lookupStrings[0]);

        if(chunk.getDataSize() != 4)
            throw new IllegalArgumentException(lookupStrings[1]);

        byte[] src = chunk.readChunkData(sourceStream);
        ByteBuffer buffer = ByteBuffer.wrap(src);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Example: a stored 50000 becomes 0.5; the double divisor keeps the fraction that integer
        // division would drop.
        gamma = buffer.getInt() / 100000d;
    }

    public final PngChunk toChunkDescriptor()
    {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // The cast truncates toward zero, so digits past the fifth decimal place are lost; 0.5
        // becomes 50000.
        buffer.putInt((int)(gamma * 100000));

        return new PngChunk(0x67414D41, buffer.array());
    }

    public final double getGamma()
    {
        return gamma;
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
                key = 90;
                break;
            case 1:
                key = 67;
                break;
            case 2:
                key = 89;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 18;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }

    private double gamma;
    private static final String[] lookupStrings = new String[] { decode(""), decode("") };
}
