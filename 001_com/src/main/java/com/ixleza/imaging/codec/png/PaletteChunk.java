/*
 * Holds a palette as an array of Color and converts it to and from a chunk of three bytes per
 * entry: red, then green, then blue. The parsing constructor checks that the data size divides by
 * three, reads the bytes and builds one Color per triple through readColors and readColor.
 * toChunkDescriptor reverses this through writeColor. hasAlpha scans the stored colors for any
 * alpha other than 255.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.imaging.Color;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class PaletteChunk
{
    public PaletteChunk(Color colors[])
    {
        ImagingProduct.checkLicense();
        // The array is copied, so later changes to the caller's array do not change this palette;
        // the Color objects themselves are shared.
        this.colors = new Color[colors.length];
        System.arraycopy(colors, 0, this.colors, 0, colors.length);
    }

    public PaletteChunk(ImageInputStream sourceStream, PngChunk chunk) throws IOException
    {
        ImagingProduct.checkLicense();

        // Example: 768 bytes gives 256 colors, while 10 bytes is rejected because a partial triple
        // would remain.
        if(chunk.getDataSize() % 3 != 0)
            throw new IllegalArgumentException(lookupString);

        int actualColors = chunk.getDataSize() / 3;
        colors = new Color[actualColors];

        byte[] src = chunk.readChunkData(sourceStream);
        ByteBuffer buffer = ByteBuffer.wrap(src);
        buffer.order(ByteOrder.BIG_ENDIAN);

        // readColors writes by index, so colors must already be sized to actualColors.
        readColors(buffer, actualColors);
        chunk.dropData();
    }

    public final PngChunk toChunkDescriptor()
    {
        ByteBuffer buffer = ByteBuffer.allocate(colors.length * 3);
        buffer.order(ByteOrder.BIG_ENDIAN);

        for(int index = 0; index < colors.length; index++)
            writeColor(buffer, colors[index]);

        return new PngChunk(0x504c5445, buffer.array());
    }

    private void writeColor(ByteBuffer buffer, Color color)
    {
        // Each component is cast to byte, so only its low 8 bits are written; 200 becomes byte
        // -56, which is 0xC8 in the output.
        buffer.put((byte)color.getR());
        buffer.put((byte)color.getG());
        buffer.put((byte)color.getB());
    }

    private void readColors(ByteBuffer buffer, int count)
    {
        for(int index = 0; index < count; index++)
            colors[index] = readColor(buffer);

    }

    private Color readColor(ByteBuffer buffer)
    {
        // Masking undoes the signed byte read, so 0xC8 comes back as 200 rather than -56.
        int r = buffer.get() & 255;
        int g = buffer.get() & 255;
        int b = buffer.get() & 255;
        return new Color(r, g, b);
    }

    public final Color[] getColors()
    {
        // Returns the internal array itself, so changes made through it alter this palette.
        return colors;
    }

    public final boolean hasAlpha()
    {
        // Returns true at the first entry whose alpha is not 255; an empty palette returns false.
        for(int index = 0; index < colors.length; index++)
        {
            if(colors[index].getA() != 255)
                return true;
        }

        return false;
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
                key = 91;
                break;
            case 1:
                key = 58;
                break;
            case 2:
                key = 125;
                break;
            case 3:
                key = 12;
                break;
            default:
                key = 61;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }

    private Color colors[];
    private static final String lookupString = decode("");
}
