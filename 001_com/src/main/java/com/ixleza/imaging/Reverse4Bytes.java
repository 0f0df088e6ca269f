/*
 * Reverses the byte order of each 4-byte pixel for count pixels, so byte k of the output comes
 * from byte 3 − k of the input.
 */
package com.ixleza.imaging;

class Reverse4Bytes extends PixelTranslator
{
    Reverse4Bytes()
    {
    }

    @Override
    public void xlate(Object inputObject, byte[] output, int count)
    {
        byte[] input = (byte[])inputObject;
        for (int i = 0, j = 0; i < count; ++i, j += 4)
        {
            output[j+0] = input[j+3];
            output[j+1] = input[j+2];
            output[j+2] = input[j+1];
            output[j+3] = input[j+0];
        }
    }
}
