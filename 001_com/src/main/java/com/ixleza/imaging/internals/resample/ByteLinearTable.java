/*
 * Linear resample table for 8-bit samples. It adds four scratch buffers of bytesPerPixel bytes
 * each, matching the two columns and two rows that a linear table yields per output pixel.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class ByteLinearTable extends LinearResampleTable {
  byte[] p0, p1, p2, p3;

  public ByteLinearTable(int srcWidth, int srcHeight, int destWidth,
      int destHeight, int bytesPerPixel) {
    super(srcWidth, srcHeight, destWidth, destHeight, bytesPerPixel);
    p0 = new byte[bytesPerPixel];
    p1 = new byte[bytesPerPixel];
    p2 = new byte[bytesPerPixel];
    p3 = new byte[bytesPerPixel];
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
}
