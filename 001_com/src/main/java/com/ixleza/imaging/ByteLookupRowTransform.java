/*
 * Replaces each input byte with the table entry at that byte's unsigned value, writing one output
 * byte per pixel.
 */
package com.ixleza.imaging;

@SuppressWarnings({"MagicNumber"})
class ByteLookupRowTransform extends RowTransformer
{
    private byte[] table;

    public ByteLookupRowTransform(AtalaPixelFormatChanger changer, byte[] table)
    {
        super(changer, null);
        this.table = table;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            // The mask turns a negative byte such as -128 into index 128, so the table needs an
            // entry for every value the input can hold.
            scanOut[i] = table[scanIn[i] & 0xFF];
        }
    }
}
