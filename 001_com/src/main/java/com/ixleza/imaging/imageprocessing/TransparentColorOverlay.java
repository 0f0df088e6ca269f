/*
 * Overlays a run of four-byte pixels onto a four-byte store in place. Any overlay pixel whose
 * color matches the transparent color from the TransparentColorBlend options is skipped, so that
 * store pixel stays as it was. Other pixels are alpha-blended or copied, depending on the blend
 * flag fixed at construction.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.internals.BlendMath;

/**
 * Overlay a set of pixels with transparent areas described by a color with optional alpha blending.
 */
class TransparentColorOverlay extends OverlayOperation {
    private TransparentColorBlend options;
    private boolean blend;

    public TransparentColorOverlay(OverlayCommand command, TransparentColorBlend tcb, boolean blendColor) {
        super(command);
        options = tcb;
        blend = blendColor;
    }

    @Override
    public void overlay(byte[] store, byte[] overlay, int srcOffset, int srcStride, int overlayOffset, int overlayStride) {

        // The transparent color is read once per call, not once per pixel.
        Color transColor = options.getTransColor();
        int srcX = srcOffset, overlayX = overlayOffset;
        while (srcX < srcStride && overlayX < overlayStride) {
            int r1 = (int) overlay[4 * overlayX + 0] & 0xff;
            int g1 = (int) overlay[4 * overlayX + 1] & 0xff; // note up & down conversions
            int b1 = (int) overlay[4 * overlayX + 2] & 0xff;
            int a1 = (int) overlay[4 * overlayX + 3] & 0xff;
            boolean isTransparent;
            // The comparison Color is built from the overlay bytes in b, g, r order. The overlay
            // alpha takes no part in the match.
            isTransparent = transColor.equals(new Color(b1,g1,r1));
            // Blending uses the overlay alpha as the weight and keeps the larger of the two
            // alphas. For example, 40 and 180 give 180.
            if (blend && !isTransparent) {
                int r0 = (int) store[4 * srcX + 0] & 0xff;
                int g0 = (int) store[4 * srcX + 1] & 0xff;
                int b0 = (int) store[4 * srcX + 2] & 0xff;
                int a0 = (int) store[4 * srcX + 3] & 0xff;
                store[4 * srcX + 0] = BlendMath.ovlBlend(r0, r1, a1);
                store[4 * srcX + 1] = BlendMath.ovlBlend(g0, g1, a1);
                store[4 * srcX + 2] = BlendMath.ovlBlend(b0, b1, a1);
                store[4 * srcX + 3] = (byte) Math.max(a0, a1);
            } else if (!blend) {
                if (!isTransparent) {
                    store[4 * srcX + 0] = (byte) r1;
                    store[4 * srcX + 1] = (byte) g1;
                    store[4 * srcX + 2] = (byte) b1;
                    store[4 * srcX + 3] = (byte) 255;
                }
            }
            srcX++;
            overlayX++;
        }
    }
}
