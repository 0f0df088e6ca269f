package com.ixleza.imaging;

/**
 * A RowTransformer-derived class which transforms 4-byte BGR pixels to BGRA32 pixels with an opaque alpha.
 */
class BgrToBgraChanger extends RowTransformer {
    BgrToBgraChanger(AtalaPixelFormatChanger changer) {
        super(changer);
    }

    @Override
    public void transformRow(byte[] from, byte[] to, int pixelWidth) {
        int x;
        for (x = 0; x < pixelWidth; x++) {
            System.arraycopy(from, x * 4, to, x * 4, 3);
            to[3 + (x * 4)] = (byte) 255;
        }
    }
}
