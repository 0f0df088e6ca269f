/*
 * Widens a row of 8-bit four-component pixels. Each pixel's values from ColorConversions.bgraInts
 * are written by bgraToBgra16 at byte offset x*8, so the output row must hold pixelWidth*8 bytes.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

/**
 * A RowTransformer-derived class which transforms BGRA8 pixels to BGRA16.
 */
class Bgra8ToBgra16Changer extends RowTransformer {
    Bgra8ToBgra16Changer(AtalaPixelFormatChanger changer) {
        super(changer);
    }

    @Override
    public void transformRow(byte[] from, byte[] to, int pixelWidth) {
        int x;
        for (x = 0; x < pixelWidth; x++) {
            int[] bgra = ColorConversions.bgraInts(from, x);
            ColorConversions.bgraToBgra16(bgra, to, x * 8);
        }
    }
}
