/*
 * Widens one-byte gray samples held in two-byte slots. Only the first byte of each input pair is
 * read; it is expanded by eightBitTo16Bits and written as a loByte, hiByte pair at the same
 * offset.
 */
package com.ixleza.imaging;

import static com.ixleza.imaging.internals.ColorConversions.eightBitTo16Bits;
import static com.ixleza.imaging.internals.ColorConversions.hiByte;
import static com.ixleza.imaging.internals.ColorConversions.loByte;

@SuppressWarnings({"PointlessArithmeticExpression", "MagicNumber"})
class Gray8ToGray16StridedRowTransform extends RowTransformer
{
    Gray8ToGray16StridedRowTransform(AtalaPixelFormatChanger changer)
    {
        super(changer, null);
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            // Input and output share the offset 2*i, so pixel 3 reads byte 6 and writes bytes 6
            // and 7, and the second input byte of each pair is ignored.
            int off = 2*i;
            int si = eightBitTo16Bits(scanIn[off]);
            scanOut[off+0] = loByte(si);
            scanOut[off+1] = hiByte(si);
        }
    }
}
