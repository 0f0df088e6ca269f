/*
 * Holds the skew angle of a deskew result, fixed at construction; the no-argument constructor
 * leaves it at 0.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.imageprocessing.ImageResults;

public class AutoDeskewResults extends ImageResults {
    private double skewAngle = 0;

    public AutoDeskewResults(double skewAngle) {
        this.skewAngle = skewAngle;
    }

    public AutoDeskewResults() {
    }

    public final double getSkewAngle() {
        return this.skewAngle;
    }

}
