/*
 * Averages 8-bit samples over the source area that one destination pixel covers, using the row and
 * column spans prepared by AreaMap. Each source pixel in the span is weighted by the product of
 * its row and column area weights. The weighted samples are summed per channel, then divided by
 * colFact times rowFact.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

@AtalaInternal
public class ByteAreaAverager extends AreaMap {
  double[] sums;
  byte[] pixels;

  public ByteAreaAverager(int srcWidth, int srcHeight, int destWidth,
      int destHeight, int sampleBytes, int sampsPerPixel) {
    super(srcWidth, srcHeight, destWidth, destHeight, sampleBytes,
        sampsPerPixel);
    sums = new double[sampsPerPixel];
    pixels = new byte[sampsPerPixel];
  }

  public void average(int x, int y, CachedPixelReader source, byte[] output,
      int outputBase) {
    YWeights yRec = getyRecs()[y];
    XWeights xRec = getxRecs()[x];

    double normalizer = yRec.colFact * xRec.rowFact;

    // sums and pixels are per-instance scratch, cleared here for each destination pixel, so one
    // instance serves one caller at a time.
    Arrays.fill(sums, 0);

    for (int srcRow = yRec.topY; srcRow <= yRec.bottomY; srcRow++) {
      double yVal = areaWeight(yRec.topY, yRec.bottomY, yRec.topFact,
          yRec.bottomFact, srcRow);
      for (int srcCol = xRec.leftX; srcCol <= xRec.rightX; srcCol++) {
        double xVal = yVal
            * areaWeight(xRec.leftX, xRec.rightX, xRec.leftFact,
                xRec.rightFact, srcCol);
        source.getPixel(srcCol, srcRow, pixels, 0);
        for (int i = 0; i < pixels.length; i++) {
          sums[i] += ((int) pixels[i] & 0xFF) * xVal;
        }
      }
    }
    for (int i = 0; i < pixels.length; i++) {
      output[outputBase + i] = (byte) (sums[i] / normalizer);
    }
  }
}
