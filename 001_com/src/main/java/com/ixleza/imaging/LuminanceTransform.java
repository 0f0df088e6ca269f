/*
 * Reduces each pixel to a single luminance byte, reading it through kymcInts, kymcToBgr and
 * luminance. The destination needs count bytes.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class LuminanceTransform extends RowTransformer {
   final AtalaPixelFormatChanger changer;

   private LuminanceTransform(AtalaPixelFormatChanger changer) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int[] pixel = ColorConversions.kymcInts(src, x);
         pixel = ColorConversions.kymcToBgr(pixel);
         int luminance = ColorConversions.luminance(pixel);
         dst[x] = (byte)luminance;
      }

   }

   // $FF: synthetic method
   LuminanceTransform(AtalaPixelFormatChanger changer, CopyRowTransformer unused) {
      // Package-visible constructor that ignores its second argument and delegates to the private
      // one.
      this(changer);
   }
}
