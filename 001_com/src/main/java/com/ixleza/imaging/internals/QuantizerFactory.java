package com.ixleza.imaging.internals;

import com.ixleza.products.AtalaInternal;

/**
 *
 * Selects a quantizer based on the size of the image.
 *
 */
@AtalaInternal
public class QuantizerFactory {
    public static Quantizer makeQuantizer(int width, int height) {
        if ((width * height) > (1024*1024*16))
            return new OctreeQuantizer2();
        else
            return new OctreeQuantizer();
    }
}
