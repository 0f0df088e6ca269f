/*
 * Passes each row and its byte tables to AtalaPixelFormatChanger.transformPackedTables, always
 * with table index 6 rather than an index chosen at construction.
 */
package com.ixleza.imaging;

@SuppressWarnings({"MagicNumber"})
class PackedTableRowTransform extends RowTransformer
{
    private byte[][] tables;

    public PackedTableRowTransform(AtalaPixelFormatChanger changer, byte[][] tables)
    {
        super(changer, null);
        this.tables = tables;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        AtalaPixelFormatChanger.transformPackedTables(tables, 6, scanIn, scanOut, area);
    }
}
