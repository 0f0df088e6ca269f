/*
 * Converts a row to four bytes per pixel: each pixel is read with kymcInts and passed through
 * kymcToBgr, its three results fill bytes 0 to 2 of the slot, and byte 3 gets a fixed value.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class BgrToBgraTransform extends RowTransformer {
   final AtalaPixelFormatChanger changer;

   private BgrToBgraTransform(AtalaPixelFormatChanger changer) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int offset = x * 4;
         int[] pixel = ColorConversions.kymcInts(src, x);
         pixel = ColorConversions.kymcToBgr(pixel);
         dst[offset + 0] = (byte)pixel[0];
         dst[offset + 1] = (byte)pixel[1];
         dst[offset + 2] = (byte)pixel[2];
         // The byte -1 is 0xFF, so every output pixel carries 255 in its fourth byte.
         dst[offset + 3] = -1;
      }

   }

   // $FF: synthetic method
   BgrToBgraTransform(AtalaPixelFormatChanger changer, CopyRowTransformer unused) {
      // Package-visible constructor that ignores its second argument and delegates to the private
      // one.
      this(changer);
   }
}
