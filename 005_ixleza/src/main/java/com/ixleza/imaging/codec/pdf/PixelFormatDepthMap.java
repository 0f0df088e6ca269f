/*
 * Numbers four pixel formats by ordinal: 1-bit indexed as 1, 8-bit grayscale as 2, 24-bit BGR as 3
 * and 32-bit CMYK as 4. Every other format reads 0, and an entry whose constant is missing at run
 * time is skipped.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.PixelFormat;

class PixelFormatDepthMap {
  static final int[] pixelFormatMap;
  
  static {
    pixelFormatMap = new int[PixelFormat.values().length];
    try
    {
      pixelFormatMap[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
    }
    catch (NoSuchFieldError nsfe) { ; }
    try
    {
      pixelFormatMap[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 2;
    }
    catch (NoSuchFieldError nsfe) { ; }
    try
    {
      pixelFormatMap[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 3;
    }
    catch (NoSuchFieldError nsfe) { ; }
    try
    {
      pixelFormatMap[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 4;
    }
    catch (NoSuchFieldError nsfe) { ; }
    
    
  }
}
