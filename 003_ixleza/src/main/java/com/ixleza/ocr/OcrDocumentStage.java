package com.ixleza.ocr;

/**
 * The stage of document processing reported by OcrDocumentProgressEvent.
 */
public enum OcrDocumentStage
{
}
