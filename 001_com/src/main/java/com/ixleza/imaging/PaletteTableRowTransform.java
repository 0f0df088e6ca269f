/*
 * Hands each row to AtalaPixelFormatChanger.transformPaletteTables, together with the byte tables
 * and the table index fixed at construction. That routine performs the per-pixel work.
 */
package com.ixleza.imaging;

@SuppressWarnings({"MagicNumber"})
class PaletteTableRowTransform extends RowTransformer
{
    private int tableIndex;
    // This field is package-private, unlike tableIndex.
    byte[][] tables;

    public PaletteTableRowTransform(AtalaPixelFormatChanger changer, byte[][] tables, int tableIndex)
    {
        super(changer, null);
        this.tables = tables;
        this.tableIndex = tableIndex;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        AtalaPixelFormatChanger.transformPaletteTables(tables, tableIndex, scanIn, scanOut, area);
    }
}
