package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

/**
 * A RowTransformer-derived class which transforms BGRA8 pixels to gray and alpha (8-bits each).
 */
class BgraToGrayAlphaChanger extends RowTransformer {
    BgraToGrayAlphaChanger(AtalaPixelFormatChanger changer) {
        super(changer);
    }

    @Override
    public void transformRow(byte[] from, byte[] to, int pixelWidth) {
        int x;
        for (x = 0; x < pixelWidth; x++) {
            int w = x * 2; // write index
            int[] bgr = ColorConversions.bgraInts(from, x);
            to[w + 0] = (byte) ColorConversions.luminance(bgr);
            to[w + 1] = (byte) bgr[3];
        }
    }
}
