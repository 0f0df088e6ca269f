/*
 * Turns each two-byte gray sample into a four-byte pixel. The value read by sixteenBitValue goes
 * through gray16ToKymc, and the first four entries of the returned array are each reduced to one
 * byte with sixteenBitsTo8Bits.
 */
package com.ixleza.imaging;

import static com.ixleza.imaging.internals.ColorConversions.gray16ToKymc;
import static com.ixleza.imaging.internals.ColorConversions.sixteenBitValue;
import static com.ixleza.imaging.internals.ColorConversions.sixteenBitsTo8Bits;

@SuppressWarnings({"PointlessArithmeticExpression", "MagicNumber"})
class Gray16ToCmykRowTransform extends RowTransformer
{
    Gray16ToCmykRowTransform(AtalaPixelFormatChanger changer)
    {
        super(changer, null);
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            int off = 2*i;
            // Input advances two bytes and output four per pixel, so pixel 2 reads bytes 4 and 5
            // and writes bytes 8 to 11.
            int outOff = 4*i;
            int si = sixteenBitValue(scanIn, off);
            int[] cmyk = gray16ToKymc(si);
            // Output byte k of each pixel is array entry k, so the byte order in scanOut is
            // exactly the order gray16ToKymc returns.
            scanOut[outOff+0] = (byte)sixteenBitsTo8Bits(cmyk[0]);
            scanOut[outOff+1] = (byte)sixteenBitsTo8Bits(cmyk[1]);
            scanOut[outOff+2] = (byte)sixteenBitsTo8Bits(cmyk[2]);
            scanOut[outOff+3] = (byte)sixteenBitsTo8Bits(cmyk[3]);
        }
    }
}
