/*
 * Area-averages palette-indexed 8-bit images into three-byte colour output. Each source index is
 * looked up in the palette. Its blue, green and red values are weighted by the product of the row
 * and column area weights from AreaMap, then summed. Each sum is divided by colFact times rowFact.
 * The base map is built for one byte per pixel, yet output receives three bytes at outputBase.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

@AtalaInternal
public class PaletteAreaAverager extends AreaMap {
  double[] sums = new double[3];
  byte[] pixels = new byte[3];
  Palette palette;

  public PaletteAreaAverager(int srcWidth, int srcHeight, int destWidth,
      int destHeight, Palette palette) {
    super(srcWidth, srcHeight, destWidth, destHeight, 1, 1);
    this.palette = palette;
  }

  /**
   * this method converts to rgb data, then averages it
   */
  public void average(int x, int y, CachedPixelReader source, byte[] output,
      int outputBase) {
    YWeights yRec = getyRecs()[y];
    XWeights xRec = getxRecs()[x];

    double normalizer = yRec.colFact * xRec.rowFact;

    Arrays.fill(sums, 0);

    for (int srcRow = yRec.topY; srcRow <= yRec.bottomY; srcRow++) {
      double yVal = areaWeight(yRec.topY, yRec.bottomY, yRec.topFact,
          yRec.bottomFact, srcRow);
      for (int srcCol = xRec.leftX; srcCol <= xRec.rightX; srcCol++) {
        double xVal = yVal
            * areaWeight(xRec.leftX, xRec.rightX, xRec.leftFact,
                xRec.rightFact, srcCol);
        source.getPixel(srcCol, srcRow, pixels, 0);
        // The index is read unsigned, so byte value -1 selects entry 255. The same three-byte
        // buffer then holds B, G, R, which sets the output byte order.
        int index = pixels[0] & 0xFF;
        Color c = palette.getEntry(index);
        pixels[0] = (byte) c.getB();
        pixels[1] = (byte) c.getG();
        pixels[2] = (byte) c.getR();
        // do this as if it's 3 bands no matter what
        for (int i = 0; i < pixels.length; i++) {
          sums[i] += ((int) pixels[i] & 0xFF) * xVal;
        }
      }
    }
    for (int i = 0; i < pixels.length; i++)
      output[outputBase + i] = (byte) (sums[i] / normalizer);
  }
}
