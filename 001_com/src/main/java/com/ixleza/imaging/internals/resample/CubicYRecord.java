/*
 * Holds one destination row's four source rows and the matching four weights in bFact. The rows
 * are ordered floor-1, floor, floor+1, floor+2 after edge clamping.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class CubicYRecord {
  public int y0;
  public int y1;
  public int y2;
  public int y3;
  public double[] bFact;

  public CubicYRecord(int y0, int y1, int y2, int y3, double[] bFact) {
		ImagingProduct.checkLicense();
    this.y0 = y0;
    this.y1 = y1;
    this.y2 = y2;
    this.y3 = y3;
    this.bFact = bFact;
  }
}
