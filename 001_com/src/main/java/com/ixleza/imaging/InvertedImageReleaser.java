/*
 * Inverts a one-bit indexed image in place on construction when its palette lacks the expected
 * polarity. release applies the same inverter to the same image again. With whiteExpected, a
 * palette that isWhiteBinary is left alone; without it, a palette that isBlackBinary is left
 * alone. A null image or any other format leaves inverter null.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.imageprocessing.channels.InvertCommand;

class InvertedImageReleaser {
   private AtalaImage image;
   private InvertCommand inverter;
   final BinaryPaletteEnforcer enforcer;

   public InvertedImageReleaser(BinaryPaletteEnforcer enforcer, AtalaImage image, boolean whiteExpected) {
      this.enforcer = enforcer;
      if(image != null && image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
         if(!whiteExpected || !image.getPalette().isWhiteBinary()) {
            if(whiteExpected || !image.getPalette().isBlackBinary()) {
               this.image = image;
               this.inverter = new InvertCommand();
               this.inverter.apply(this.image);
            }
         }
      }
   }

   public final void release() {
      // When the constructor inverted nothing, this does nothing. Otherwise every call applies the
      // inverter once more.
      if(this.inverter != null) {
         this.inverter.apply(this.image);
      }

   }
}
