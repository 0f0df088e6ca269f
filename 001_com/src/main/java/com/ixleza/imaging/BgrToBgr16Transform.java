/*
 * Converts a row pixel by pixel: each source pixel is read with kymcInts and passed through
 * kymcToBgr, and bgrToBgr16 writes the result into the destination row.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class BgrToBgr16Transform extends RowTransformer {
   final AtalaPixelFormatChanger changer;

   private BgrToBgr16Transform(AtalaPixelFormatChanger changer) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int[] pixel = ColorConversions.kymcInts(src, x);
         pixel = ColorConversions.kymcToBgr(pixel);
         // Each output slot is six bytes wide, so pixel 3 is written starting at byte 18.
         ColorConversions.bgrToBgr16(pixel, dst, 6 * x);
      }

   }

   // $FF: synthetic method
   BgrToBgr16Transform(AtalaPixelFormatChanger changer, CopyRowTransformer unused) {
      // Package-visible constructor that ignores its second argument and delegates to the private
      // one.
      this(changer);
   }
}
