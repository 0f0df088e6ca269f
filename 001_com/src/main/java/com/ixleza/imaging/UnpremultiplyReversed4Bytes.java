/*
 * Swaps the first and third byte of each 4-byte pixel and un-premultiplies the colours by the
 * alpha in the fourth byte, which is copied through.
 */
package com.ixleza.imaging;

class UnpremultiplyReversed4Bytes extends PixelTranslator
{
    UnpremultiplyReversed4Bytes()
    {
    }

    @Override
    public void xlate(Object inputObject, byte[] output, int count)
    {
        byte[] input = (byte[])inputObject;
        for (int i = 0, j = 0; i < count; ++i, j += 4)
        {
            // All four bytes are read and masked to 0..255 before any write, so input and output
            // may be the same array.
            int r = input[j+2] & 0xff;
            int g = input[j+1] & 0xff;
            int b = input[j+0] & 0xff;
            int a = input[j+3] & 0xff;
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
                output[j+0] = (byte)Math.min(255, scale * r);
                output[j+1] = (byte)Math.min(255, scale * g);
                output[j+2] = (byte)Math.min(255, scale * b);
                output[j+3] = (byte)a;
            }
        }
    }
}
