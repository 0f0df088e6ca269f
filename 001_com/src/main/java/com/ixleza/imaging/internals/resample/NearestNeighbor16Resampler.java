/*
 * Copies the 16-bit source pixel nearest to a destination position into the byte buffer. The map
 * turns the destination column and row into source coordinates, and the reader writes that whole
 * pixel starting at offset.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class NearestNeighbor16Resampler extends Resampler {
    private NearestNeighborMap map;

    public NearestNeighbor16Resampler(NearestNeighborMap map) {
        ImagingProduct.checkLicense();
        this.map = map;
    }

    @Override
    public void resample(CachedPixelReader src, int destCol, int destRow, int len, byte[] buf, int offset) {
        int s_x = this.map.getX(destCol);
        int s_y = this.map.getY(destRow);
        src.getPixel16IntoByte(s_x, s_y, buf, offset);
    }
}
