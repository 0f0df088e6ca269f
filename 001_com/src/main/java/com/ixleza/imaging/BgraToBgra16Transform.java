/*
 * Converts a row pixel by pixel: each pixel is read with kymcInts and passed through kymcToBgra,
 * and bgraToBgra16 writes the four results into the destination.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class BgraToBgra16Transform extends RowTransformer {
   final AtalaPixelFormatChanger changer;

   private BgraToBgra16Transform(AtalaPixelFormatChanger changer) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int[] pixel = ColorConversions.kymcInts(src, x);
         pixel = ColorConversions.kymcToBgra(pixel);
         // Output slots are eight bytes wide, so pixel 2 starts at byte 16.
         ColorConversions.bgraToBgra16(pixel, dst, 8 * x);
      }

   }

   // $FF: synthetic method
   BgraToBgra16Transform(AtalaPixelFormatChanger changer, CopyRowTransformer unused) {
      // Package-visible constructor that ignores its second argument and delegates to the private
      // one.
      this(changer);
   }
}
