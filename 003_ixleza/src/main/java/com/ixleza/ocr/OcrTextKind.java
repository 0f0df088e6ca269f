package com.ixleza.ocr;

/**
 * The origin of the text on the image: machine print, hand print, or either.
 */
public enum OcrTextKind
{
    ANY,
    MACHINE_PRINT,
    HAND_PRINT
}
