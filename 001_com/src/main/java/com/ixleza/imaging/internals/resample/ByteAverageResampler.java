/*
 * Adapts a ByteAreaAverager to the Resampler callback, so every destination pixel comes from one
 * averaging call at its coordinates.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class ByteAverageResampler extends Resampler {
    ByteAreaAverager averager;

    public ByteAverageResampler(ByteAreaAverager averager) {
        ImagingProduct.checkLicense();
        this.averager = averager;
    }

    @Override
    public void resample(CachedPixelReader pr, int dx, int dy, int srcWidth, byte[] buffer, int offset) {
        // srcWidth is ignored; only coordinates, reader, buffer and offset reach the averager.
        averager.average(dx, dy, pr, buffer, offset);
    }
}
