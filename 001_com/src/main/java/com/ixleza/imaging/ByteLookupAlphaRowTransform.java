/*
 * Maps each one-byte input sample through a lookup table and writes a two-byte output pixel whose
 * second byte is always 0xFF.
 */
package com.ixleza.imaging;

@SuppressWarnings({"MagicNumber"})
class ByteLookupAlphaRowTransform extends RowTransformer
{
    private byte[] table;

    public ByteLookupAlphaRowTransform(AtalaPixelFormatChanger changer, byte[] table)
    {
        super(changer, null);
        this.table = table;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            int off = i*2;
            // Masking with 0xFF turns the signed byte into an index from 0 to 255, so input byte
            // -1 reads table[255].
            scanOut[off] = table[scanIn[i] & 0xFF];
            scanOut[off+1] = -1;
        }
    }
}
