package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * The reduction factor by which a bitonal image is scaled to gray: a fast path
 * for each power of two, or the general one.
 */
@AtalaInternal
public enum ResampleFactor {
    GENERAL,
    X_2,
    X_4,
    X_8,
    X_16,
    X_32
}
