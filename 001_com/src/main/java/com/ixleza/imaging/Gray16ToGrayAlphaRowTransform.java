/*
 * Converts two-byte gray samples to two-byte gray-plus-alpha pixels. The first output byte is the
 * sample reduced to eight bits, and the second is 0xFF.
 */
package com.ixleza.imaging;

import static com.ixleza.imaging.internals.ColorConversions.sixteenBitValue;
import static com.ixleza.imaging.internals.ColorConversions.sixteenBitsTo8Bits;

@SuppressWarnings({"PointlessArithmeticExpression", "MagicNumber"})
class Gray16ToGrayAlphaRowTransform extends RowTransformer
{
    Gray16ToGrayAlphaRowTransform(AtalaPixelFormatChanger changer)
    {
        super(changer, null);
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            int off = 2*i;
            // Both buffers step two bytes per pixel, so off and outOff always hold the same value
            // and scanOut needs 2*area bytes.
            int outOff = 2*i;
            byte v = (byte)sixteenBitsTo8Bits(sixteenBitValue(scanIn, off));
            scanOut[outOff+0] = v;
            scanOut[outOff+1] = -1;
        }
    }
}
