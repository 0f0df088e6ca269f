/*
 * Packs a row of pixels stored one value per byte into one bit per pixel. Eight pixels go into
 * each output byte, with the first pixel in the top bit.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Pack1BitRows extends PixelTranslator
{
    Pack1BitRows()
    {
    }

    @Override
    public void xlate(Object inputObject, byte[] output, int count)
    {
        byte[] input = (byte[])inputObject;
        // special case where we know every byte has 8 bits
        if ((count & 0x07) == 0)
        {
            final int outSize = count/8;
            for (int i = 0, j = 0; i < outSize; ++i, j+= 8)
            {
                output[i] = (byte)((input[j] << 7) |
                                   (input[j + 1] << 6) |
                                   (input[j + 2] << 5) |
                                   (input[j + 3] << 4) |
                                   (input[j + 4] << 3) |
                                   (input[j + 5] << 2) |
                                   (input[j + 6] << 1) |
                                    input[j + 7]);
            }
        }
        else
        {
            // Other counts are written pixel by pixel, and any nonzero input counts as a set bit.
            for (int i = 0; i < count; ++i)
            {
                ColorConversions.setBitInRow(output, i, input[i] != 0);
            }
        }
    }
}
