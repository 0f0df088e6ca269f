/*
 * Alpha-blends a four-byte overlay pixel run onto a three-byte RGB store in place. The overlay
 * alpha weights each channel, and the store keeps no alpha.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.BlendMath;

/**
 * 24-bpp RGB-specific implementation of overlay
 */
class Rgb24OverlayBlend extends OverlayOperation {

    Rgb24OverlayBlend(OverlayCommand command) {
        super(command);
    }

    @Override
    public void overlay(byte[] store, byte[] overlay, int srcOffset, int srcStride, int overlayOffset, int overlayStride) {
        int srcX = srcOffset, overlayX = overlayOffset;
        while (srcX < srcStride && overlayX < overlayStride) {
            int r1 = (int)overlay[4 * overlayX + 0] & 0xff;
            int g1 = (int)overlay[4 * overlayX + 1] & 0xff; // note up & down conversions
            int b1 = (int)overlay[4 * overlayX + 2] & 0xff;
            int a1 = (int)overlay[4 * overlayX + 3] & 0xff;

            // The store index steps by three bytes while the overlay index steps by four. For
            // example, pixel 2 is store bytes 6 to 8 but overlay bytes 8 to 11.
            int r0 = (int) store[3 * srcX + 0] & 0xff;
            int g0 = (int) store[3 * srcX + 1] & 0xff;
            int b0 = (int) store[3 * srcX + 2] & 0xff;
            store[3*srcX + 0] = BlendMath.ovlBlend(r0, r1, a1);
            store[3*srcX + 1] = BlendMath.ovlBlend(g0, g1, a1);
            store[3*srcX + 2] = BlendMath.ovlBlend(b0, b1, a1);
            srcX++;
            overlayX++;
        }
    }
}
