package com.ixleza.imaging.internals.resample;

class PixelWeight {
    /**
     * Represents a source pixel to be used for resampling, plus the
     * normalized weight to be used for that pixel when calculating the final
     * output pixel value.
     */

    public int pixel;
    public double weight;
    final ImageResampler resampler;

    /**
     * pixel is a source position already mirrored and clamped into range, and weight is already
     * divided by the row total.
     */
    public PixelWeight(ImageResampler resampler, int index, int pixel, double weight) {
        this.resampler = resampler;
        this.pixel = pixel;
        this.weight = weight;
    }
}
