/*
 * Hands each row to AtalaPixelFormatChanger.transformIndexedTables, together with the byte tables
 * and the table index fixed at construction. That routine performs the per-pixel mapping.
 */
package com.ixleza.imaging;

@SuppressWarnings({"MagicNumber"})
class IndexedTableRowTransform extends RowTransformer
{
    private int tableIndex;
    // Unlike tableIndex, this field is package-private, so other classes in the package can read
    // or replace the tables after construction.
    byte[][] tables;

    public IndexedTableRowTransform(AtalaPixelFormatChanger changer, byte[][] tables, int tableIndex)
    {
        super(changer, null);
        this.tables = tables;
        this.tableIndex = tableIndex;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        AtalaPixelFormatChanger.transformIndexedTables(tables, tableIndex, scanIn, scanOut, area);
    }
}
