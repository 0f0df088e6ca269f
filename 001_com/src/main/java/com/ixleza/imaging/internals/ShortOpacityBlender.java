package com.ixleza.imaging.internals;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
/**
 * Blends two short values using lookup tables precomputed for a given opacity.
 * The tables hold i * (1 - opacity) and i * opacity for each index below size.
 */
public class ShortOpacityBlender {
 private int[] nopacityLut, opacityLut;

 public ShortOpacityBlender(double opacity, int size) {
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

 public final short blend(short nopixel, short opixel) {
   return (short) (nopacityLut[nopixel & 0xFFFF] + opacityLut[opixel & 0xFFFF]);
 }
 public final short blend(int noopixelidx, int opixelidx) {
   return (short) (nopacityLut[noopixelidx] + opacityLut[opixelidx]);
 }
}
