/*
 * Expands pixels packed one to a short into four bytes each, scaling every masked field to the
 * range 0 to 255 and setting the fourth byte to 255.
 */
package com.ixleza.imaging;

import java.awt.image.PackedColorModel;

class ShortMaskedOpaque extends PackedPixelConverter 
{
    public ShortMaskedOpaque(PackedColorModel pcm)
    {
        super(pcm);
    }

    @Override
    public void xlate(Object inputObject, byte[] output, int count)
    {
        short[] input = (short[])inputObject;
        int i, j;
        for (i = 0, j= 0; i < count; ++i, j += 4)
        {
            // The fields are written in reverse index order; a 5-bit field with mask 31 scales 31
            // to 255 and 16 to 131.
            output[j+0] = (byte)(255 * ((input[i] >> _rshift[2]) & _mask[2]) / _mask[2]);
            output[j+1] = (byte)(255 * ((input[i] >> _rshift[1]) & _mask[1]) / _mask[1]);
            output[j+2] = (byte)(255 * ((input[i] >> _rshift[0]) & _mask[0]) / _mask[0]);
            output[j+3] = (byte)0xff;
        }
    }
}
