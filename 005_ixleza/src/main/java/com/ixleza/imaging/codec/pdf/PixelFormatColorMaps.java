/*
 * Holds two ordinal-indexed tables: pixelFormatMap numbers only PIXEL_1BPP_INDEXED as 1, and
 * colorMap numbers NONE, DEVICE_RGB and DEVICE_CMYK as 1 to 3. Unlisted constants, DEVICE_GRAY
 * among them, read 0; NoSuchFieldError is caught per entry.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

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
    
    colorMap = new int[ColorSpaceType.values().length];
    try 
    {
      colorMap[ColorSpaceType.NONE.ordinal()] = 1;
    }
    catch (NoSuchFieldError nsfe) { ; }
    try 
    {
      colorMap[ColorSpaceType.DEVICE_RGB.ordinal()] = 2;
    }
    catch (NoSuchFieldError nsfe) { ; }
    try 
    {
      colorMap[ColorSpaceType.DEVICE_CMYK.ordinal()] = 3;
    }
    catch (NoSuchFieldError nsfe) { ; }
    
  }
}
