/*
 * Linear resample table for palette images. It reuses BinaryLinearTable with colours not inverted,
 * so pixelVals is {255, 0}, and it keeps the palette for callers.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PaletteLinearTable extends BinaryLinearTable {
  private Palette palette;

  public PaletteLinearTable(int srcWidth, int srcHeight, int destWidth,
      int destHeight, Palette sp) {
    super(srcWidth, srcHeight, destWidth, destHeight, false);
    palette = sp;
  }

  public Palette getPalette() {
    return palette;
  }
}
