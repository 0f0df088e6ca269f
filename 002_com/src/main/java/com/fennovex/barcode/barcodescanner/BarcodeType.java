package com.fennovex.barcode.barcodescanner;

/**
 * Barcode types that {@link BarcodeScanner} can be asked to recognize.
 */
public enum BarcodeType {
    AustraliaPost,
    Codabar,
    Code39,
    Code39Extension,
    Code93,
    Code128,
    DataMatrix,
    EAN8,
    EAN13,
    Identcode,
    IntelligentMail,
    Interleaved2of5,
    ISBN,
    ISSN,
    ITF14,
    Leitcode,
    PatchCode,
    PDF417,
    Planet,
    Postnet,
    QRCode,
    RM4SCC,
    UPCA,
    UPCE,
    All
}
