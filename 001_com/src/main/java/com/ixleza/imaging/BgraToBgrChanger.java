package com.ixleza.imaging;

/**
 * A RowTransformer-derived class which transforms BGRA pixels to BGR pixels.
 */
class BgraToBgrChanger extends RowTransformer {
    BgraToBgrChanger(AtalaPixelFormatChanger changer) {
        super(changer);
    }

    @Override
    public void transformRow(byte[] from, byte[] to, int pixelWidth) {
        int x;
        for (x = 0; x < pixelWidth; x++) {
            System.arraycopy(from, x * 4, to, x * 3, 3);
        }
    }
}
