/*
 * Turns one-byte gray samples into two-byte pairs: src[x] is copied to dst[2x], and dst[2x+1] is
 * set to 255.
 */
package com.ixleza.imaging;

class GrayscaleToGrayAlphaTransform extends RowTransformer {
   final AtalaPixelFormatChanger changer;

   private GrayscaleToGrayAlphaTransform(AtalaPixelFormatChanger changer) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         dst[x * 2 + 0] = src[x];
         dst[x * 2 + 1] = -1;
      }

   }

   // $FF: synthetic method
   GrayscaleToGrayAlphaTransform(AtalaPixelFormatChanger changer, CopyRowTransformer unused) {
      // Package-visible constructor that ignores its second argument and delegates to the private
      // one.
      this(changer);
   }
}
