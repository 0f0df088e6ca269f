/*
 * Cubic resample table for 16-bit samples, holding bytesPerPixel / 2 shorts per pixel. It has
 * sixteen source pixel buffers, matching four column offsets by four rows, and one result buffer.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class ShortCubicTable extends CubicResampleTable {
  short[][] pixelRows;
  short[] destPixels;

  public ShortCubicTable(int srcWidth, int srcHeight, int destWidth,
	      int destHeight, int bytesPerPixel)
  {
	super(srcWidth, srcHeight, destWidth, destHeight, bytesPerPixel);
    pixelRows = new short[4 * 4][bytesPerPixel / 2];
    destPixels = new short[bytesPerPixel / 2];
  }

  final public short[][] getPixels() {
    return pixelRows;
  }

  /**
   * this is the storage for the 16-bit average value
   */
  final public short[] getPixeDest() {
    return destPixels;
  }
}
