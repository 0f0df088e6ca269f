/*
 * Reduces each pixel to a 16-bit gray value: kymcInts and kymcToBgr give the channels, luminance
 * gives one value, and eightBitTo16Bits widens it. Each result is written as two bytes, low byte
 * first.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class LuminanceTo16BitTransform extends RowTransformer {
   final AtalaPixelFormatChanger changer;

   private LuminanceTo16BitTransform(AtalaPixelFormatChanger changer) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int[] pixel = ColorConversions.kymcInts(src, x);
         pixel = ColorConversions.kymcToBgr(pixel);
         int luminance = ColorConversions.luminance(pixel);
         // Casting to byte keeps only the low eight bits of the luminance before it is widened.
         int value16 = ColorConversions.eightBitTo16Bits((byte)luminance);
         dst[x * 2 + 0] = ColorConversions.loByte(value16);
         // The high byte goes second, so pixel x occupies bytes 2x and 2x+1 in little-endian
         // order.
         dst[x * 2 + 1] = ColorConversions.hiByte(value16);
      }

   }

   // $FF: synthetic method
   LuminanceTo16BitTransform(AtalaPixelFormatChanger changer, CopyRowTransformer unused) {
      // Package-visible constructor that ignores its second argument and delegates to the private
      // one.
      this(changer);
   }
}
