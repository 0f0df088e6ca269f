/*
 * A PixelTranslator that copies bytes through unchanged.
 */
package com.ixleza.imaging.codec;

class CopyTranslator extends PixelTranslator {
    private CopyTranslator() {
        super(null);
    }

    @Override
    public void xlate(byte[] input, byte[] output, int pixelCount) {
        // Copies as many bytes as the shorter array holds and ignores pixelCount.
        System.arraycopy(input, 0, output, 0, Math.min(input.length, output.length));
    }

    CopyTranslator(PrivateConstructorToken token) {
        this();
    }
}
