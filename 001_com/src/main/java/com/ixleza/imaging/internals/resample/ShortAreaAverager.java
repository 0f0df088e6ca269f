/*
 * Area-averages 16-bit samples over each destination pixel's source span from AreaMap. Every
 * source pixel is weighted by its row and column area weights, and the sums are divided by colFact
 * times rowFact. Samples are read unsigned, and each average is written as two bytes, low byte
 * first.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

@AtalaInternal
public class ShortAreaAverager extends AreaMap {
  double[] sums;
  short[] pixels;

  public ShortAreaAverager(int srcWidth, int srcHeight, int destWidth,
      int destHeight, int sampleBytes, int sampsPerPixel) {
    super(srcWidth, srcHeight, destWidth, destHeight, sampleBytes,
        sampsPerPixel);
    sums = new double[sampsPerPixel];
    pixels = new short[sampsPerPixel];
  }

  public void average(int x, int y, CachedPixelReader source, byte[] output,
      int outputBase) {
    int i;
    YWeights yRec = getyRecs()[y];
    XWeights xRec = getxRecs()[x];

    double normalizer = yRec.colFact * xRec.rowFact;

    // sums and pixels are per-instance scratch, cleared for each destination pixel.
    Arrays.fill(sums, 0);

    for (int srcRow = yRec.topY; srcRow <= yRec.bottomY; srcRow++) {
      double yVal = areaWeight(yRec.topY, yRec.bottomY, yRec.topFact,
          yRec.bottomFact, srcRow);
      for (int srcCol = xRec.leftX; srcCol <= xRec.rightX; srcCol++) {
        double xVal = yVal
            * areaWeight(xRec.leftX, xRec.rightX, xRec.leftFact,
                xRec.rightFact, srcCol);
        source.getPixel16(srcCol, srcRow, pixels, 0);
        for (i = 0; i < pixels.length; i++) {
          // The mask makes a stored -1 count as 65535.
          sums[i] += ((int) pixels[i] & 0xFFFF) * xVal;
        }
      }
    }
    int outIndex = outputBase;
    for (i = 0; i < pixels.length; i++) {
      int v = (int) (sums[i] / normalizer);
      // Little-endian packing: an average of 0x1234 writes 0x34 then 0x12.
      output[outIndex++] = (byte) (v & 0x00FF);
      output[outIndex++] = (byte) ((v >> 8) & 0x00FF);
    }
  }
}
