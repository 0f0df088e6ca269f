package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class ByteCubicTable extends CubicResampleTable {
  byte[][] pixelRows;

  public ByteCubicTable(int srcWidth, int srcHeight, int destWidth,
      int destHeight, int bytesPerPixel) {
    super(srcWidth, srcHeight, destWidth, destHeight, bytesPerPixel);
    // Sixteen scratch pixels, one per cell of the 4x4 neighbourhood, each bytesPerPixel long.
    pixelRows = new byte[4 * 4][bytesPerPixel];
    // dispose of the byte array we won't be using; we'd rather have
    // our own separate ones
    for (int i = 0; i < 16; i++) {
      pixelRows[i] = new byte[bytesPerPixel];
    }
  }

  /**
   * Returns the same arrays on every call.
   */
  public byte[][] getPixels() {
    return pixelRows;
  }
}
