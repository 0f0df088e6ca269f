package com.ixleza.imaging.internals;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
/**
 * Blends two byte values using floating-point lookup tables precomputed for a
 * given opacity. The tables hold i * (1 - opacity) and i * opacity for each
 * index below size.
 */
public class DoubleOpacityBlender {
  private double[] nopacityLut, opacityLut;

  public DoubleOpacityBlender(double opacity, int size){
    nopacityLut = new double[size];
    opacityLut = new double[size];
    double noOpacity = 1.0 - opacity;
    for (int i = 0; i < size; i++) {
      nopacityLut[i] = noOpacity * i;
      opacityLut[i] = opacity * i;
    }
  }

  public final double[] getNopacityLut() {
    return nopacityLut;
  }

  public final double[] getOpacityLut() {
    return opacityLut;
  }

  public final byte blendf(byte nopixel, byte opixel) {
    return (byte) (nopacityLut[nopixel & 0xFF] + opacityLut[opixel & 0xFF]);
  }

  public final byte blendf(int nopixel, int opixel) {
    return (byte) (nopacityLut[nopixel] + opacityLut[opixel]);
  }
}
