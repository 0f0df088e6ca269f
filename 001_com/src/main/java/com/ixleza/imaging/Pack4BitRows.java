/*
 * Packs pixels stored one value per byte into 4 bits each, two per output byte, with the earlier
 * pixel in the high nibble.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Pack4BitRows extends PixelTranslator
{
    Pack4BitRows()
    {
    }

    @Override
    public void xlate(Object inputObject, byte[] output, int count)
    {
        byte[] input = (byte[])inputObject;
        // special case where we know every byte has even number of columns
        if ((count & 1) == 0)
        {
            final int outSize = count/2;
            for (int i = 0, j = 0; i < outSize; ++i, j+= 2)
            {
                // The values must be 0..15 here because they are ORed in unmasked; e.g. 3 and 12
                // give 0x3C.
                output[i] = (byte)((input[j] << 4) | input[j+1]);
            }
        }
        else
        {
            // An odd count places each pixel through ColorConversions.setFourBitsInRow instead.
            for (int i = 0; i < count; ++i)
            {
                ColorConversions.setFourBitsInRow(output, i, input[i]);
            }
        }
    }
}
