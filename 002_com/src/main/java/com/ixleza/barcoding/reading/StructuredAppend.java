package com.ixleza.barcoding.reading;

/**
 * Structured append information of a barcode.
 */
public class StructuredAppend {
}
