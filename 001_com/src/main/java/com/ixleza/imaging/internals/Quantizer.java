/*
 * Contract for color quantizers: from an image and a color limit, return the chosen palette
 * colors.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.products.AtalaInternal;

/**
 * Interface for image color quantizers
 *
 */
@AtalaInternal
public interface Quantizer {
    public Color[] quantize(AtalaImage input, int maxColors);
}
