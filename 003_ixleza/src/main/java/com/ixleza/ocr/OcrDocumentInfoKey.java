package com.ixleza.ocr;

/**
 * Keys of the document information held in an OcrDocument's metadata.
 */
public enum OcrDocumentInfoKey
{
    TITLE,
    SUBJECT,
    AUTHOR,
    CREATOR,
    PRODUCER,
    KEYWORDS,
    CREATION_DATE
}
