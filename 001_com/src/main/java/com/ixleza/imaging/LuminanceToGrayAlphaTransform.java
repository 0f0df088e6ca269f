/*
 * Reduces each pixel to a luminance value computed from kymcInts and kymcToBgr. It writes two
 * bytes per pixel: the luminance, then 255.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class LuminanceToGrayAlphaTransform extends RowTransformer {
   final AtalaPixelFormatChanger changer;

   private LuminanceToGrayAlphaTransform(AtalaPixelFormatChanger changer) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int[] pixel = ColorConversions.kymcInts(src, x);
         pixel = ColorConversions.kymcToBgr(pixel);
         int luminance = ColorConversions.luminance(pixel);
         // Only the low eight bits of the luminance survive the byte cast.
         dst[x * 2 + 0] = (byte)luminance;
         dst[x * 2 + 1] = -1;
      }

   }

   // $FF: synthetic method
   LuminanceToGrayAlphaTransform(AtalaPixelFormatChanger changer, CopyRowTransformer unused) {
      // Package-visible constructor that ignores its second argument and delegates to the private
      // one.
      this(changer);
   }
}
