/*
 * Expands 4-bit samples by using the value fourBitValue extracts for each pixel as an index into a
 * byte table. Each result is written as a two-byte pixel whose second byte is a constant 0xFF.
 */
package com.ixleza.imaging;

import static com.ixleza.imaging.internals.ColorConversions.fourBitValue;

@SuppressWarnings({"MagicNumber"})
class FourBitLookupAlphaRowTransform extends RowTransformer
{
    private byte[] table;

    public FourBitLookupAlphaRowTransform(AtalaPixelFormatChanger changer, byte[] table)
    {
        super(changer, null);
        this.table = table;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            // Output advances two bytes per pixel, while the input is addressed by pixel number
            // because fourBitValue locates the 4-bit sample itself.
            int off = i*2;
            scanOut[off] = table[fourBitValue(scanIn, i)];
            scanOut[off+1] = -1;
        }
    }
}
