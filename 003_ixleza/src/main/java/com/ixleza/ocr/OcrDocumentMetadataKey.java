package com.ixleza.ocr;

/**
 * Keys of the metadata tables held by an OcrDocument.
 */
public enum OcrDocumentMetadataKey
{
    DOCUMENT_INFO
}
