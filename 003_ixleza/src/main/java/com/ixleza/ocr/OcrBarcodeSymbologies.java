package com.ixleza.ocr;

/**
 * The symbology of the barcode held by an OcrBarcodeRegion.
 */
public enum OcrBarcodeSymbologies
{
}
