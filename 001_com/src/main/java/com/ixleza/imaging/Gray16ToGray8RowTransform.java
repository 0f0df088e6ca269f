/*
 * Reduces a row of two-byte gray samples to one byte each, reading every sample with
 * sixteenBitValue and scaling it with sixteenBitsTo8Bits.
 */
package com.ixleza.imaging;

import static com.ixleza.imaging.internals.ColorConversions.sixteenBitValue;
import static com.ixleza.imaging.internals.ColorConversions.sixteenBitsTo8Bits;

@SuppressWarnings({"PointlessArithmeticExpression", "MagicNumber"})
class Gray16ToGray8RowTransform extends RowTransformer
{
    Gray16ToGray8RowTransform(AtalaPixelFormatChanger changer)
    {
        super(changer, null);
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            int off = 2*i;
            // The input offset is twice the pixel index while the output offset is the index
            // itself, so pixel 4 reads from byte 8 and writes byte 4.
            byte v = (byte)sixteenBitsTo8Bits(sixteenBitValue(scanIn, off));
            scanOut[i] = v;
        }
    }
}
