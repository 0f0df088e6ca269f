/*
 * Precomputes, for each destination column and row, the source column and row it copies from, so
 * later lookups are plain array reads.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.imaging.ImagingProduct;

public class NearestNeighborMap {
    private int[] xMap;

    private int[] yMap;

    public NearestNeighborMap(int src_width, int src_height, int dest_width, int dest_height) {
        ImagingProduct.checkLicense();
        xMap = new int[dest_width];
        for (int x = 0; x < dest_width; x++) {
            // Integer division floors: source width 10 to destination 4 gives 0, 2, 5, 7.
            xMap[x] = (x * src_width) / dest_width;
        }
        yMap = new int[dest_height];
        for (int y = 0; y < dest_height; y++) {
            yMap[y] = (y * src_height) / dest_height;
        }
    }

    public final int getX(int dx) {
        return xMap[dx];
    }

    public final int getY(int dy) {
        return yMap[dy];
    }
}
