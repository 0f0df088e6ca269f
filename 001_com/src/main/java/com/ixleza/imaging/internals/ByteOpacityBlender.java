package com.ixleza.imaging.internals;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
/**
 * Blends two byte values using lookup tables precomputed for a given opacity.
 * The tables hold i * (1 - opacity) and i * opacity for each index below size.
 */
public class ByteOpacityBlender {
  private int[] nopacityLut, opacityLut;

  public ByteOpacityBlender(double opacity, int size){
    nopacityLut = new int[size];
    opacityLut = new int[size];
    double noOpacity = 1.0 - opacity;
    for (int i = 0; i < size; i++) {
      nopacityLut[i] = (int) (noOpacity * i);
      opacityLut[i] = (int) (opacity * i);
    }
  }

  public final int[] getNopacityLut() {
    return nopacityLut;
  }
  
  public final int[] getOpacityLut() {
    return opacityLut;
  }
  
  public final byte blend(byte nopixel, byte opixel){
    return (byte) (nopacityLut[nopixel & 0xFF] + opacityLut[opixel & 0xFF]);
  }
  public final byte blend(int nopixel, int opixel){
    return (byte) (nopacityLut[nopixel] + opacityLut[opixel]);
  }
}
