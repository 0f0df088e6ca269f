/*
 * Converts packed four-byte pixels by swapping the first and third byte of each pixel and keeping
 * the second and fourth in place.
 */
package com.ixleza.imaging;

class BgraChannelSwapTranslator extends PixelTranslator
{
    BgraChannelSwapTranslator()
    {
    }

    @Override
    public void xlate(Object pixIn, byte[] pixOut, int count)
    {
        byte[] in = (byte[])pixIn;
        for (int i=0, j=0; i<count; i++, j+=4)
        {
            // For input bytes 10, 20, 30, 40 the output pixel is 30, 20, 10, 40.
            pixOut[j+0] = in[j+2];
            pixOut[j+1] = in[j+1];
            pixOut[j+2] = in[j+0];
            pixOut[j+3] = in[j+3];
        }
    }
}
