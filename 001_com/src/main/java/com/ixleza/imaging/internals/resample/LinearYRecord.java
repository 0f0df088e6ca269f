/*
 * Per-destination-row data for bilinear resampling. It holds the source y (yf) and its integer
 * part, the fraction and one minus it as weights, and the two source rows clamped to the image.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class LinearYRecord {
  public double yf;
  public int iyf;
  public double yfact;
  public double yfactinv;
  public int y0;
  public int y1;

  public LinearYRecord(double yf, int iyf, double yfact,
      double yfactinv, int y0, int y1) {
		ImagingProduct.checkLicense();
    this.yf = yf;
    this.iyf = iyf;
    this.yfact = yfact;
    this.yfactinv = yfactinv;
    this.y0 = y0;
    this.y1 = y1;
  }
}
