/*
 * Widens each two-byte gray sample into a six-byte pixel by copying its two bytes, unchanged and
 * in the same order, into three consecutive two-byte channels.
 */
package com.ixleza.imaging;

@SuppressWarnings({"MagicNumber", "PointlessArithmeticExpression"})
class Gray16ToRgb48RowTransform extends RowTransformer
{
    Gray16ToRgb48RowTransform(AtalaPixelFormatChanger changer)
    {
        super(changer, null);
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            int off = 2*i;
            // There are six output bytes per pixel, so pixel 3 reads bytes 6 and 7 and writes
            // bytes 18 to 23.
            int outOff = 6*i;
            byte lo = scanIn[off+0];
            byte hi = scanIn[off+1];
            scanOut[outOff+0] = lo;
            scanOut[outOff+1] = hi;
            scanOut[outOff+2] = lo;
            scanOut[outOff+3] = hi;
            scanOut[outOff+4] = lo;
            scanOut[outOff+5] = hi;
        }
    }
}
