/*
 * Converts two-byte gray samples to four-byte pixels. Each sample is read with sixteenBitValue,
 * reduced by sixteenBitsTo8Bits and copied into the first three bytes, and the fourth byte is set
 * to 0xFF.
 */
package com.ixleza.imaging;

import static com.ixleza.imaging.internals.ColorConversions.sixteenBitValue;
import static com.ixleza.imaging.internals.ColorConversions.sixteenBitsTo8Bits;

@SuppressWarnings({"PointlessArithmeticExpression", "MagicNumber"})
class Gray16ToBgra32RowTransform extends RowTransformer
{
    Gray16ToBgra32RowTransform(AtalaPixelFormatChanger changer)
    {
        super(changer, null);
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i = 0; i < area; i++)
        {
            int off = 2 * i;
            // Input advances two bytes and output four per pixel, so pixel 5 reads bytes 10 and 11
            // and writes bytes 20 to 23.
            int outOff = i * 4;
            byte v = (byte) sixteenBitsTo8Bits(sixteenBitValue(scanIn, off));
            scanOut[outOff + 0] = v;
            scanOut[outOff + 1] = v;
            scanOut[outOff + 2] = v;
            scanOut[outOff + 3] = -1;
        }
    }
}
