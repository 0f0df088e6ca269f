/*
 * Swaps the first and third byte of each 3-byte pixel for count pixels, using the same offset in
 * input and output.
 */
package com.ixleza.imaging;

class Reverse3Bytes extends PixelTranslator
{
    Reverse3Bytes()
    {
    }

    @Override
    public void xlate(Object inputObject, byte[] output, int count)
    {
        byte[] input = (byte[])inputObject;
        for (int i = 0, j = 0; i < count; ++i, j += 3)
        {
            output[j+0] = input[j+2];
            output[j+1] = input[j+1];
            output[j+2] = input[j+0];
        }
    }
}
