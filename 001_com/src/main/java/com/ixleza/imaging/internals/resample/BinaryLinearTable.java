/*
 * Linear resample table for one-bit images. The base tables are built with one byte per pixel, and
 * four single-byte scratch buffers hold neighbour samples. pixelVals maps a bit to 255 or 0, and
 * invertColors swaps the pair.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class BinaryLinearTable extends LinearResampleTable {
  byte[] p0;
  byte[] p1;
  byte[] p2;
  byte[] p3;
  int[] pixelVals;

  public BinaryLinearTable(int srcWidth, int srcHeight, int destWidth,
      int destHeight, boolean invertColors) {
    super(srcWidth, srcHeight, destWidth, destHeight, 1);
    p0 = new byte[1];
    p1 = new byte[1];
    p2 = new byte[1];
    p3 = new byte[1];
    pixelVals = invertColors ? new int[] { 0, 255 } : new int[] { 255, 0 };
  }

  public byte[] getP0() {
    return p0;
  }

  public byte[] getP1() {
    return p1;
  }

  public byte[] getP2() {
    return p2;
  }

  public byte[] getP3() {
    return p3;
  }

  public int[] getPixelVals() {
    return pixelVals;
  }
}
