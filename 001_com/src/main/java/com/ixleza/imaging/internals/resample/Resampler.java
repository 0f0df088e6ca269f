/*
 * Per-pixel callback that the generic resample loops call for every destination coordinate.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public abstract class Resampler {
    public abstract void resample(CachedPixelReader pr, int dx, int dy, int srcWidth, byte[] buffer, int offset);
}
