package com.ixleza.imaging.internals.resample;

class WeightRow {
    /**
     * Represents an (indexed) row of pixel weights - analogous to a single row
     * in the kernel of a traditional convolution filter.
     */

    public int count;
    public PixelWeight[] weights;
    final ImageResampler resampler;

    /**
     * count starts at bufferSize and grows by one per filled weight; allocatedRows fixes the
     * capacity of weights.
     */
    public WeightRow(ImageResampler resampler, int bufferSize, int allocatedRows) {
        this.resampler = resampler;
        count = bufferSize;
        weights = new PixelWeight[allocatedRows];
    }
}
