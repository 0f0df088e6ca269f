/*
 * Holds four int tables, one per enum, each indexed by a constant's ordinal and filled once in the
 * static initializer with a 1-based case number. Code that switches over these enums can read the
 * table instead of relying on the ordinal values themselves. Any slot not assigned stays 0. Each
 * assignment sits in its own try, so a constant missing at run time (NoSuchFieldError) leaves only
 * its own slot at 0 and the remaining assignments still run.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.ocr.OcrTextRotation;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

class PdfEnumOrdinalMaps
{
  // Ordinal lookup tables used to switch over these enums.
  static final int[] colorSpaceMap;
  static final int[] pixelFormatMap;
  static final int[] rotationMap;
  static final int[] outputTypeMap;
  
  static
  {	
    // NONE, DEVICE_RGB and DEVICE_CMYK read 1, 2 and 3; any other color space reads 0.
    colorSpaceMap = new int[ColorSpaceType.values().length];
    try { colorSpaceMap[ColorSpaceType.NONE.ordinal()] = 1; } catch (NoSuchFieldError error) {}
    try { colorSpaceMap[ColorSpaceType.DEVICE_RGB.ordinal()] = 2; } catch (NoSuchFieldError error) {}
    try { colorSpaceMap[ColorSpaceType.DEVICE_CMYK.ordinal()] = 3; } catch (NoSuchFieldError error) {}
    
    // Nine pixel formats get 1 through 9 in the order listed; for example PIXEL_24BPP_BGR reads 4,
    // and a format not listed reads 0.
    pixelFormatMap = new int[PixelFormat.values().length];
    try { pixelFormatMap[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1; } catch (NoSuchFieldError error) {}
    try { pixelFormatMap[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 2; } catch (NoSuchFieldError error) {}
    try { pixelFormatMap[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 3; } catch (NoSuchFieldError error) {}
    try { pixelFormatMap[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 4; } catch (NoSuchFieldError error) {}
    try { pixelFormatMap[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 5; } catch (NoSuchFieldError error) {}
    try { pixelFormatMap[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 6; } catch (NoSuchFieldError error) {}
    try { pixelFormatMap[PixelFormat.PIXEL_64BPP_BGRA.ordinal()] = 7; } catch (NoSuchFieldError error) {}
    try { pixelFormatMap[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 8; } catch (NoSuchFieldError error) {}
    try { pixelFormatMap[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 9; } catch (NoSuchFieldError error) {}
    
    // Unlike OcrRotationOrdinalMap, this table also numbers NONE and the counter-clockwise
    // rotations, so the same constant gets a different number in each table: CLOCKWISE_90 is 3
    // here but 1 there.
    rotationMap = new int[OcrTextRotation.values().length];
    try { rotationMap[OcrTextRotation.NONE.ordinal()] = 1; } catch (NoSuchFieldError error) {}
    try { rotationMap[OcrTextRotation.COUNTER_CLOCKWISE_270.ordinal()] = 2; } catch (NoSuchFieldError error) {}
    try { rotationMap[OcrTextRotation.CLOCKWISE_90.ordinal()] = 3; } catch (NoSuchFieldError error) {}
    try { rotationMap[OcrTextRotation.COUNTER_CLOCKWISE_180.ordinal()] = 4; } catch (NoSuchFieldError error) {}
    try { rotationMap[OcrTextRotation.CLOCKWISE_180.ordinal()] = 5; } catch (NoSuchFieldError error) {}
    try { rotationMap[OcrTextRotation.COUNTER_CLOCKWISE_90.ordinal()] = 6; } catch (NoSuchFieldError error) {}
    try { rotationMap[OcrTextRotation.CLOCKWISE_270.ordinal()] = 7; } catch (NoSuchFieldError error) {}

    // Five output types get 1 through 5; TEXT_AND_IMAGES, the default in PdfPageInfo, reads 3.
    outputTypeMap = new int[PdfTranslatorOutputType.values().length];
    try { outputTypeMap[PdfTranslatorOutputType.TEXT_ONLY.ordinal()] = 1; } catch (NoSuchFieldError error) {}
    try { outputTypeMap[PdfTranslatorOutputType.TEXT_UNDER_IMAGE.ordinal()] = 2; } catch (NoSuchFieldError error) {}
    try { outputTypeMap[PdfTranslatorOutputType.TEXT_AND_IMAGES.ordinal()] = 3; } catch (NoSuchFieldError error) {}
    try { outputTypeMap[PdfTranslatorOutputType.IMAGES_ONLY.ordinal()] = 4; } catch (NoSuchFieldError error) {}
    try { outputTypeMap[PdfTranslatorOutputType.TEXT_AND_CLIPPED_IMAGE.ordinal()] = 5; } catch (NoSuchFieldError error) {}
  }
}
