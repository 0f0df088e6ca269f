/*
 * For each pixel, reads one bit from the packed source row, maps it through lookupTable and writes
 * a two-byte pair: the mapped value, then 255. The table array is kept by reference.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class IndexedToGrayAlphaTransform extends RowTransformer {
   private byte[] lookupTable;
   final AtalaPixelFormatChanger changer;

   public IndexedToGrayAlphaTransform(AtalaPixelFormatChanger changer, byte[] lookupTable) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
      this.lookupTable = lookupTable;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int bit = ColorConversions.getBitInRow(src, x);
         // The destination must hold 2 × count bytes, and pixel x uses bytes 2x and 2x+1.
         dst[x * 2 + 0] = this.lookupTable[bit];
         dst[x * 2 + 1] = -1;
      }

   }
}
