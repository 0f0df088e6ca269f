/*
 * Lookup table that turns an OcrTextRotation ordinal into a case number: 1, 2 and 3 for the three
 * clockwise rotations, and 0 for every other constant.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.ocr.OcrTextRotation;

class OcrRotationOrdinalMap
{ 
  static final int[] rotationMap;

  static
  {	
    rotationMap = new int[OcrTextRotation.values().length];
    try { rotationMap[OcrTextRotation.CLOCKWISE_90.ordinal()] = 1; } catch (NoSuchFieldError error) {}
    try { rotationMap[OcrTextRotation.CLOCKWISE_180.ordinal()] = 2; } catch (NoSuchFieldError error) {}
    try { rotationMap[OcrTextRotation.CLOCKWISE_270.ordinal()] = 3; } catch (NoSuchFieldError error) {}
  }

}
