/*
 * For each pixel, reads one bit from the packed source row and writes lookupTable[bit] as a
 * one-byte destination pixel. The table array is kept by reference.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class IndexedLookupTransform extends RowTransformer {
   private byte[] lookupTable;
   final AtalaPixelFormatChanger changer;

   public IndexedLookupTransform(AtalaPixelFormatChanger changer, byte[] lookupTable) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
      this.lookupTable = lookupTable;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int bit = ColorConversions.getBitInRow(src, x);
         // The bit value indexes the table, so the table needs an entry for every value
         // getBitInRow can return.
         dst[x] = this.lookupTable[bit];
      }

   }
}
