package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.pdfdoc.midlevel.PdfColorSpaceType;

class PixelFormatColorMaps {
  static final int[] pixelFormatMap;
  static final int[] colorMap;
  
  static {
    pixelFormatMap = new int[PixelFormat.values().length];
    try 
    {
      pixelFormatMap[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
    }
    catch (NoSuchFieldError nsfe) { ; }
    
    colorMap = new int[PdfColorSpaceType.values().length];
    try 
    {
      colorMap[PdfColorSpaceType.NONE.ordinal()] = 1;
    }
    catch (NoSuchFieldError nsfe) { ; }
    try 
    {
      colorMap[PdfColorSpaceType.DEVICE_RGB.ordinal()] = 2;
    }
    catch (NoSuchFieldError nsfe) { ; }
    try 
    {
      colorMap[PdfColorSpaceType.DEVICE_CMYK.ordinal()] = 3;
    }
    catch (NoSuchFieldError nsfe) { ; }
    
  }
}
