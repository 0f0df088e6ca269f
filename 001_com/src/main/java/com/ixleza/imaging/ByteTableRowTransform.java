/*
 * Hands each row to AtalaPixelFormatChanger.transformPackedTables, together with the byte tables
 * and the table index fixed at construction. That routine does all the per-pixel work.
 */
package com.ixleza.imaging;

@SuppressWarnings({"MagicNumber"})
class ByteTableRowTransform extends RowTransformer
{
    private int tableIndex;
    private byte[][] tables;

    public ByteTableRowTransform(AtalaPixelFormatChanger changer, byte[][] tables, int tableIndex)
    {
        super(changer, null);
        this.tableIndex = tableIndex;
        this.tables = tables;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        AtalaPixelFormatChanger.transformPackedTables(tables, tableIndex, scanIn, scanOut, area);
    }
}
