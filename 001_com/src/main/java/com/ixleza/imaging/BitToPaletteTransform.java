/*
 * Expands a one-bit-per-pixel row to one byte per pixel, storing the value getBitInRow returns.
 * The constructor first calls copyPalette with the source palette, the target palette and 2.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.PaletteUtils;

class BitToPaletteTransform extends RowTransformer {
   final AtalaPixelFormatChanger changer;

   public BitToPaletteTransform(AtalaPixelFormatChanger changer, Palette source, Palette target) {
      super(changer, (CopyRowTransformer)null);
      this.changer = changer;
      PaletteUtils.copyPalette(source, target, 2);
   }

   @Override
   public void transformRow(byte[] src, byte[] dst, int count) {
      for(int x = 0; x < count; ++x) {
         int bit = ColorConversions.getBitInRow(src, x);
         // Only the low eight bits of that value are stored, and dst must hold at least count
         // bytes.
         dst[x] = (byte)bit;
      }

   }
}
