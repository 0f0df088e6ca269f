/*
 * Converts two-byte gray-alpha pixels to eight-byte pixels. Both the gray byte and the alpha byte
 * are widened with eightBitTo16Bits; the gray result is written three times as a loByte, hiByte
 * pair, and the alpha result fills the last pair.
 */
package com.ixleza.imaging;

import static com.ixleza.imaging.internals.ColorConversions.eightBitTo16Bits;
import static com.ixleza.imaging.internals.ColorConversions.hiByte;
import static com.ixleza.imaging.internals.ColorConversions.loByte;

@SuppressWarnings({"PointlessArithmeticExpression", "MagicNumber"})
class GrayAlpha8ToBgra64RowTransform extends RowTransformer
{
    GrayAlpha8ToBgra64RowTransform(AtalaPixelFormatChanger changer)
    {
        super(changer, null);
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            int outOff = i*8;
            int off = 2*i;
            // Input advances two bytes and output eight per pixel, so pixel 2 reads bytes 4 and 5
            // and writes bytes 16 to 23.
            int y = eightBitTo16Bits(scanIn[off+0]);
            byte leY = loByte(y);
            // The two gray bytes are computed once and reused for all three colour channels.
            byte heY = hiByte(y);
            int a = eightBitTo16Bits(scanIn[off+1]);

            scanOut[outOff+0] = leY;
            scanOut[outOff+1] = heY;
            scanOut[outOff+2] = leY;
            scanOut[outOff+3] = heY;
            scanOut[outOff+4] = leY;
            scanOut[outOff+5] = heY;
            scanOut[outOff+6] = loByte(a);
            scanOut[outOff+7] = hiByte(a);
        }
    }
}
