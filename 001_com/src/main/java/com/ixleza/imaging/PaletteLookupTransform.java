/*
 * Hands each whole row to the static AtalaPixelFormatChanger.applyLookupTable, together with the
 * two-level table and depth given to the constructor. The table is a package-visible field kept by
 * reference, so changes to it affect later rows.
 */
package com.ixleza.imaging;

class PaletteLookupTransform extends RowTransformer {
   private int depth;
   byte[][] lookupTable;
   final AtalaPixelFormatChanger changer;

   public PaletteLookupTransform(AtalaPixelFormatChanger changer, byte[][] lookupTable, int depth) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
      this.lookupTable = lookupTable;
      this.depth = depth;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      AtalaPixelFormatChanger.applyLookupTable(this.lookupTable, this.depth, src, dst, count);
   }
}
