/*
 * Assigns case numbers 1 to 12 to twelve pixel formats, indexed by ordinal and ordered by bits per
 * pixel from 1-bit indexed up to 64-bit BGRA. Any format not listed reads 0.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.PixelFormat;

class PixelFormatIndexMap {

  static final int[] index;

  static {
    // Each slot has its own try block, so a NoSuchFieldError for one constant leaves that slot at
    // 0 without stopping the rest. Example: PIXEL_8BPP_GRAYSCALE reads 3 here but 10 in
    // PdfColorMaps.pixelFormatMap, so each table's numbers mean something only within that table.
    index = new int[PixelFormat.values().length];

    try {
      index[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 2;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 3;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 4;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 5;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 6;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 7;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 8;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 9;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 10;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 11;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PixelFormat.PIXEL_64BPP_BGRA.ordinal()] = 12;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
  }
}
