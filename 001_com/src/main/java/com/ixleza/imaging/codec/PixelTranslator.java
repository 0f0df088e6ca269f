/*
 * Base for per-row pixel converters, which only package code can build through the token
 * constructor.
 */
package com.ixleza.imaging.codec;

abstract class PixelTranslator {
    private PixelTranslator() {}

    public abstract void xlate(byte[] input, byte[] output, int pixelCount);

    PixelTranslator(PrivateConstructorToken token) {
        this();
    }
}
