package com.ixleza.ocr;

/**
 * Bit flags selecting the preprocessing steps the OCR engine applies to
 * images.
 */
public class OcrNativePreprocessingOptions
{
    public static int NONE = 0x0;
    public static int DESKEW = 0x1;
    public static int AUTO_ROTATE = 0x2;
    public static int DESPECKLE = 0x4;
    public static int TO_BI_LEVEL = 0x8;
    public static int INVERT = 0x10;
    public static int FLIP_LEFT_RIGHT = 0x20;
}
