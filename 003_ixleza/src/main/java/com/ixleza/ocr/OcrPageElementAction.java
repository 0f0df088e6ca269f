package com.ixleza.ocr;

/**
 * The change made to a collection of page elements, reported by OcrPageElementEvent.
 */
public enum OcrPageElementAction
{
    CLEAR,
    SET,
    INSERT,
    REMOVE,
    NONE
}
