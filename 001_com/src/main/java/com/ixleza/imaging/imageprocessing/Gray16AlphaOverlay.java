/*
 * Composites an overlay with 16-bit RGBA channels onto a 16-bit gray store in place. Each overlay
 * pixel is reduced to one luminance value, which is then mixed into the gray sample using the
 * overlay alpha.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.BlendMath;
import com.ixleza.imaging.internals.ColorConversions;

// compose a 64bpp RGBA overlay onto a 16bpp gray bitmap
class Gray16AlphaOverlay extends OverlayOperation {
    Gray16AlphaOverlay(OverlayCommand command) {
        super(command);
    }

    @Override
    public void overlay(byte[] store, byte[] overlay, int srcOffset, int srcStride, int overlayOffset, int overlayStride) {
        int srcX = srcOffset, overlayX = overlayOffset;
        while (srcX < srcStride && overlayX < overlayStride) {
            // Overlay pixels are eight bytes, two per channel. For example, overlayX 2 reads bytes
            // 16, 18, 20 and 22.
            int r1 = ColorConversions.sixteenBitValue(overlay, 8 * overlayX + 0);
            int g1 = ColorConversions.sixteenBitValue(overlay, 8 * overlayX + 2);
            int b1 = ColorConversions.sixteenBitValue(overlay, 8 * overlayX + 4);
            int a1 = ColorConversions.sixteenBitValue(overlay, 8 * overlayX + 6);
            int gray = ColorConversions.luminance(r1, g1, b1);
            // Store samples are two bytes each. The store has no alpha of its own.
            int g0 = ColorConversions.sixteenBitValue(store, 2 * srcX);
            int out = BlendMath.overlaySlow16(g0, gray, a1);
            // The result is written back low byte first, then high byte.
            store[2 * srcX + 0] = (byte) out;
            store[2 * srcX + 1] = (byte) (out >> 8);
            srcX++;
            overlayX++;
        }
    }
}
