/*
 * Builds four lookup tables, each filled once in the static initializer, that turn enum ordinals
 * into small case numbers starting at 1: PDF color space types, compression filters, pixel formats
 * and color-management color spaces. A lookup is table[value.ordinal()]; any constant not listed
 * keeps the default 0, which matches no assigned number. Every assignment sits in its own try
 * block that swallows NoSuchFieldError, so a constant absent from the enum at run time leaves only
 * that slot at 0 while the rest of the table still loads.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.CompressionFilter;

class PdfColorMaps {
 
  static final int[] colorMap;
  static final int[] pixelFormatMap;
  static final int[] compressionMap;
  static final int[] colorSpaceMap;
  
  static {
    // Sized from values(), so every ordinal of the enum present at run time is a valid index,
    // including constants not listed below.
    colorMap = new int[ColorSpaceType.values().length];
  
    try {
      // Only four color space types are numbered, 1 to 4; DEVICE_GRAY reads 1, and any other type
      // reads 0.
      colorMap[ColorSpaceType.DEVICE_GRAY.ordinal()] = 1;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      colorMap[ColorSpaceType.DEVICE_RGB.ordinal()] = 2;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      colorMap[ColorSpaceType.DEVICE_CMYK.ordinal()] = 3;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      colorMap[ColorSpaceType.INDEXED.ordinal()] = 4;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    
    // Six filters get 1 to 6 in the order listed here, which is this table's own numbering and not
    // the enum's ordinal order.
    compressionMap = new int[CompressionFilter.values().length];
    try {
      compressionMap[CompressionFilter.NONE.ordinal()] = 1;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      compressionMap[CompressionFilter.CCITT_GROUP_4.ordinal()] = 2;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      compressionMap[CompressionFilter.FLATE.ordinal()] = 3;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      compressionMap[CompressionFilter.DCT.ordinal()] = 4;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      compressionMap[CompressionFilter.JBIG2.ordinal()] = 5;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      compressionMap[CompressionFilter.JPX.ordinal()] = 6;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    
    // Twelve pixel formats get 1 to 12; any format not listed reads 0.
    pixelFormatMap = new int[PixelFormat.values().length];
    try {
      pixelFormatMap[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 2;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 3;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 4;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 5;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 6;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_64BPP_BGRA.ordinal()] = 7;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 8;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 9;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 10;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 11;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      pixelFormatMap[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 12;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    
    // Only GRAY, RGB and CMYK are mapped, to 1, 2 and 3.
    colorSpaceMap = new int[ColorSpace.values().length];
    try {
      colorSpaceMap[ColorSpace.GRAY.ordinal()] = 1;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      colorSpaceMap[ColorSpace.RGB.ordinal()] = 2;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      colorSpaceMap[ColorSpace.CMYK.ordinal()] = 3;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
  }
}
