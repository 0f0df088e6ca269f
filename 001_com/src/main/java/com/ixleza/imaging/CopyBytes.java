/*
 * Copies input bytes to output unchanged. count is ignored, and the copy length is the shorter
 * array's length.
 */
package com.ixleza.imaging;

class CopyBytes extends PixelTranslator
{
    CopyBytes()
    {
    }

    @Override
    public void xlate(Object inputObject, byte[] output, int count)
    {
        byte[] input = (byte[])inputObject;
        System.arraycopy(input, 0, output, 0, Math.min(input.length, output.length));
    }
}
