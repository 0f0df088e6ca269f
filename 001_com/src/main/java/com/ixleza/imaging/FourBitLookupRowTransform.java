/*
 * Maps each 4-bit input sample, fetched by fourBitValue from the pixel index, through a byte table
 * and writes one output byte per pixel.
 */
package com.ixleza.imaging;

import static com.ixleza.imaging.internals.ColorConversions.fourBitValue;

@SuppressWarnings({"MagicNumber"})
class FourBitLookupRowTransform extends RowTransformer
{
    private byte[] table;

    public FourBitLookupRowTransform(AtalaPixelFormatChanger changer, byte[] table)
    {
        super(changer, null);
        this.table = table;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            // scanOut needs at least area bytes, while the input offset of each sample is left to
            // fourBitValue.
            scanOut[i] = table[fourBitValue(scanIn, i)];
        }
    }
}
