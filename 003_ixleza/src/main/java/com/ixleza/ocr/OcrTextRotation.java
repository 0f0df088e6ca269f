package com.ixleza.ocr;

/**
 * The rotation of the text of a region relative to the page image.
 */
public enum OcrTextRotation
{
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    CLOCKWISE_270,
    COUNTER_CLOCKWISE_90,
    COUNTER_CLOCKWISE_180,
    COUNTER_CLOCKWISE_270
}
