/*
 * Composites an overlay with 16-bit RGBA channels onto a 48-bit RGB store in place. Each color
 * channel is mixed separately with BlendMath.overlaySlow16, and the overlay alpha is the weight
 * for all three.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.BlendMath;
import com.ixleza.imaging.internals.ColorConversions;

// compose a 64bpp RGBA overlay onto an RGB48 bitmap
class Rgb48Overlay extends OverlayOperation {
    Rgb48Overlay(OverlayCommand command) {
        super(command);
    }

    @Override
    public void overlay(byte[] store, byte[] overlay, int srcOffset, int srcStride, int overlayOffset, int overlayStride) {
        int srcX = srcOffset, overlayX = overlayOffset;
        while (srcX < srcStride && overlayX < overlayStride) {
            // Overlay pixels are eight bytes and each channel is two. So overlayX 2 reads red at
            // 16, green at 18, blue at 20 and alpha at 22.
            int r1 = ColorConversions.sixteenBitValue(overlay, 8 * overlayX + 0);
            int g1 = ColorConversions.sixteenBitValue(overlay, 8 * overlayX + 2);
            int b1 = ColorConversions.sixteenBitValue(overlay, 8 * overlayX + 4);
            int a1 = ColorConversions.sixteenBitValue(overlay, 8 * overlayX + 6);
            // Store pixels are six bytes with no alpha channel. srcX 2 therefore covers bytes 12
            // to 17.
            int r0 = ColorConversions.sixteenBitValue(store, 6 * srcX + 0);
            int g0 = ColorConversions.sixteenBitValue(store, 6 * srcX + 2);
            int b0 = ColorConversions.sixteenBitValue(store, 6 * srcX + 4);
            int out = BlendMath.overlaySlow16(r0, r1, a1);
            // Each 16-bit result is stored low byte first. The shift by 8 supplies the high byte,
            // and the byte casts drop everything above it.
            store[6 * srcX + 0] = (byte) out;
            store[6 * srcX + 1] = (byte) (out >> 8);
            out = BlendMath.overlaySlow16(g0, g1, a1);
            store[6 * srcX + 2] = (byte) out;
            store[6 * srcX + 3] = (byte) (out >> 8);
            out = BlendMath.overlaySlow16(b0, b1, a1);
            store[6 * srcX + 4] = (byte) out;
            store[6 * srcX + 5] = (byte) (out >> 8);
            srcX++;
            overlayX++;
        }
    }
}
