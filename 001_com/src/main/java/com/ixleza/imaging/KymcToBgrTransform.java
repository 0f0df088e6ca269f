/*
 * Converts a row through kymcInts and kymcToBgr, writing three bytes per pixel at slots stride
 * bytes apart. For example, with stride 4, pixel 2 fills bytes 8 to 10 and byte 11 is left
 * unchanged.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class KymcToBgrTransform extends RowTransformer {
   private int stride;
   final AtalaPixelFormatChanger changer;

   public KymcToBgrTransform(AtalaPixelFormatChanger changer, int stride) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
      this.stride = stride;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         // The stride comes from the constructor and must be at least 3, or neighbouring pixels
         // overwrite each other.
         int offset = x * this.stride;
         int[] pixel = ColorConversions.kymcInts(src, x);
         pixel = ColorConversions.kymcToBgr(pixel);
         dst[offset + 0] = (byte)pixel[0];
         dst[offset + 1] = (byte)pixel[1];
         dst[offset + 2] = (byte)pixel[2];
      }

   }
}
