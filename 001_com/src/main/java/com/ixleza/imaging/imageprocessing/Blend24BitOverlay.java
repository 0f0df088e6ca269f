/*
 * Blends a run of overlay pixels into the store buffer in place, using the ByteOpacityBlender
 * given to the constructor for each color channel. Both buffers hold four bytes per pixel, and
 * only the first three bytes of each store pixel change.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class Blend24BitOverlay extends OverlayOperation {
    ByteOpacityBlender blender;

    public Blend24BitOverlay(OverlayCommand command, ByteOpacityBlender bob) {
        super(command);
        blender = bob;
    }

    @Override
    public  void overlay(byte[] store, byte[] overlay, int srcOffset, int srcStride, int overlayOffset, int overlayStride) {
        int srcX = srcOffset, overlayX = overlayOffset;
        // The loop stops when either index reaches its bound, so the shorter run sets how many
        // pixels change. Example: srcOffset 0, srcStride 10, overlayOffset 5, overlayStride 8
        // gives three pixels.
        while (srcX < srcStride && overlayX < overlayStride) {
            int r1 = (int) overlay[4 * overlayX + 0] & 0xff;
            int g1 = (int) overlay[4 * overlayX + 1] & 0xff; // note up & down conversions
            int b1 = (int) overlay[4 * overlayX + 2] & 0xff;

            int r0 = (int) store[4 * srcX + 0] & 0xff;
            int g0 = (int) store[4 * srcX + 1] & 0xff;
            int b0 = (int) store[4 * srcX + 2] & 0xff;

            store[4 * srcX + 0] = blender.blend(r0, r1);
            store[4 * srcX + 1] = blender.blend(g0, g1);
            store[4 * srcX + 2] = blender.blend(b0, b1);
            srcX++;
            overlayX++;
        }
    }
}
