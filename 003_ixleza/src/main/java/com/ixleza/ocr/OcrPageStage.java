package com.ixleza.ocr;

/**
 * The stage of page processing reported by OcrPageProgressEvent.
 */
public enum OcrPageStage
{
}
