/*
 * Expands each input byte into a whole table row. The unsigned byte selects one of the tables, and
 * that table is copied into the output at the pixel's position.
 */
package com.ixleza.imaging;

@SuppressWarnings({"MagicNumber"})
class TableCopyRowTransform extends RowTransformer
{
    private byte[][] tables;
    private int rowLength;

    public TableCopyRowTransform(AtalaPixelFormatChanger changer, byte[][] tables)
    {
        super(changer, null);
        this.tables = tables;
        // Taken from the first table, so every table must be at least this long. An empty tables
        // array throws ArrayIndexOutOfBoundsException here.
        this.rowLength = tables[0].length;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i = 0; i < area; i++)
        {
            // With rowLength 3, input byte 5 at pixel 2 copies tables[5] into output bytes 6 to 8.
            System.arraycopy(tables[scanIn[i] & 0xFF], 0, scanOut, i*rowLength, rowLength);
        }
    }
}
