/*
 * Scales each masked field of an int pixel to 0..255, then un-premultiplies it. The three colour
 * values are multiplied by 255 / a and capped at 255, while a passes through as the fourth byte.
 */
package com.ixleza.imaging;

import java.awt.image.PackedColorModel;

class IntMaskedScaledUnpremultiply extends PackedPixelConverter 
{
    public IntMaskedScaledUnpremultiply(PackedColorModel pcm)
    {
        super(pcm);
    }

    @Override
    public void xlate(Object inputObject, byte[] output, int count)
    {
        int[] input = (int[])inputObject;
        int i, j;
        for (i = 0, j= 0; i < count; ++i, j += 4)
        {
            int r = 255 * ((input[i] >> _rshift[2]) & _mask[2]) / _mask[2];
            int g = 255 * ((input[i] >> _rshift[1]) & _mask[1]) / _mask[1];
            int b = 255 * ((input[i] >> _rshift[0]) & _mask[0]) / _mask[0];
            int a = 255 * ((input[i] >> _rshift[3]) & _mask[3]) / _mask[3];
            // An alpha of 255 would give a scale of exactly 1, so those pixels skip the float
            // math.
            if (a == 255)
            {
                output[j+0] = (byte)r;
                output[j+1] = (byte)g;
                output[j+2] = (byte)b;
                output[j+3] = (byte)a;
            }
            else
            {
                float scale = 255.0f / a;
                // Math.min with a float argument yields a float, and the byte cast truncates it;
                // e.g. r = 100 with a = 200 gives 127.5, stored as 127.
                output[j+0] = (byte)Math.min(255, scale * r);
                output[j+1] = (byte)Math.min(255, scale * g);
                output[j+2] = (byte)Math.min(255, scale * b);
                output[j+3] = (byte)a;
            }
        }
    }
}
