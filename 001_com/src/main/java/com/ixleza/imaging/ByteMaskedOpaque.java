/*
 * Expands count packed byte pixels into four bytes each, reading the fields at mask indices 2, 1
 * and 0 and writing 0xff as every fourth byte.
 */
package com.ixleza.imaging;

import java.awt.image.PackedColorModel;

class ByteMaskedOpaque extends PackedPixelConverter 
{
    public ByteMaskedOpaque(PackedColorModel pcm)
    {
        super(pcm);
    }

    @Override
    public void xlate(Object inputObject, byte[] output, int count)
    {
        byte[] input = (byte[])inputObject;
        int i, j;
        for (i = 0, j= 0; i < count; ++i, j += 4)
        {
            // Each field is stretched to 0..255; e.g. a 3-bit value of 5 gives 5 * 255 / 7 = 182.
            output[j+0] = (byte)(((input[i] >> _rshift[2]) & _mask[2]) * 255 / _mask[2]);
            output[j+1] = (byte)(((input[i] >> _rshift[1]) & _mask[1]) * 255 / _mask[1]);
            output[j+2] = (byte)(((input[i] >> _rshift[0]) & _mask[0]) * 255 / _mask[0]);
            output[j+3] = (byte)0xff;
        }
    }
}
