/*
 * Repacks a one-bit-per-pixel row as four bits per pixel, two pixels per destination byte. The
 * constructor first calls copyPalette with the source palette, the target palette and 2.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.PaletteUtils;

class BitTo4BppTransform extends RowTransformer {
   final AtalaPixelFormatChanger changer;

   public BitTo4BppTransform(AtalaPixelFormatChanger changer, Palette source, Palette target) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
      PaletteUtils.copyPalette(source, target, 2);
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int bit = ColorConversions.getBitInRow(src, x);
         int byteIndex = x / 2;
         // Even pixels go to the high nibble, odd pixels to the low nibble.
         int keepMask = 15;
         int nibble = bit << 4;
         if((x & 1) != 0) {
            keepMask = 240;
            nibble = bit;
         }
         // The mask keeps the nibble that the neighbouring pixel already wrote in the same byte.
         // For example, x = 3 with bit 1 keeps the high nibble of dst[1] and sets its low nibble
         // to 1.
         dst[byteIndex] = (byte)(dst[byteIndex] & keepMask | nibble);
      }

   }
}
