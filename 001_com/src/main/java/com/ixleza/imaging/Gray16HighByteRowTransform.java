/*
 * Reduces a row of two-byte samples to one byte per pixel by keeping the first byte of each pair,
 * so pixel 3 takes input byte 6.
 */
package com.ixleza.imaging;

@SuppressWarnings({"PointlessArithmeticExpression", "MagicNumber"})
class Gray16HighByteRowTransform extends RowTransformer
{
    Gray16HighByteRowTransform(AtalaPixelFormatChanger changer)
    {
        super(changer, null);
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            int off = 2*i;
            scanOut[i] = scanIn[off];
        }
    }
}
