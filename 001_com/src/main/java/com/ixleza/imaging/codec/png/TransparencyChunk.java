/*
 * Builds the data of a transparency chunk for an image without an alpha channel. With a palette it
 * stores one alpha byte per palette entry. Without one it stores a single gray value, or red,
 * green and blue values, each scaled to the bit depth. toChunkDescriptor writes each such value as
 * a big-endian 16-bit short.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.internals.ColorConversions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class TransparencyChunk
{
    public TransparencyChunk(Color transparentColor, ColorType colorType, PaletteChunk palette, int bitDepth)
    {
        // Color types with an alpha channel carry no transparency chunk
        if(colorType == ColorType.GRAY_ALPHA || colorType == ColorType.RGBA_COLOR)
            throw new IllegalArgumentException();

        // A non-null palette takes precedence over colorType, and transparentColor is then not
        // read; otherwise transparentColor must be non-null.
        if(palette != null)
        {
            paletteAlpha = new byte[palette.getColors().length];
            for(int index = 0; index < palette.getColors().length; index++)
                paletteAlpha[index] = (byte)palette.getColors()[index].getA();
        } else
        if(colorType == ColorType.GRAY)
        {
            int gray = ColorConversions.luminance(transparentColor.getB(), transparentColor.getG(), transparentColor.getR());
            transparencyValues = new short[1];
            // For bit depth 16 the shift is 8, so gray 255 becomes 65280; this is stored in the
            // short as -256 and written as bytes FF 00. For bit depth 8 the value is unchanged.
            transparencyValues[0] = (short)(gray << bitDepth - 8);
        } else
        {
            transparencyValues = new short[3];
            int adjust = bitDepth - 8;
            transparencyValues[0] = (short)(transparentColor.getR() << adjust);
            transparencyValues[1] = (short)(transparentColor.getG() << adjust);
            transparencyValues[2] = (short)(transparentColor.getB() << adjust);
        }
    }

    public PngChunk toChunkDescriptor()
    {
        // Buffer size is the palette length, or two bytes per value: 2 for gray and 6 for RGB.
        ByteBuffer buffer = ByteBuffer.allocate(paletteAlpha == null ? 2 * transparencyValues.length : paletteAlpha.length);
        buffer.order(ByteOrder.BIG_ENDIAN);
        if(paletteAlpha != null)
            buffer.put(paletteAlpha);
        else
            for(int index = 0; index < transparencyValues.length; index++)
                buffer.putShort(transparencyValues[index]);

        return new PngChunk(0x74524e53, buffer.array());
    }

    public Color getTransparentColor()
    {
        return transparentColor;
    }

    public byte[] getPaletteAlpha()
    {
        return paletteAlpha;
    }

    public short[] getTransparencyValues()
    {
        return transparencyValues;
    }

    private Color transparentColor;
    private byte paletteAlpha[];
    private short transparencyValues[];
}
