package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/**
 * Represents a barcode that was detected on a page of OCR data.
 *
 */
public class OcrBarcodeRegion extends OcrRegion {
    /**
     * The text representation of the value encoded in the barcode.
     */
    private String text;

    /**
     * The type of barcode that was represented.
     */
    private OcrBarcodeSymbologies barcodeType;

    /**
     * Instantiate a new OcrBarcodeRegion object from a Rectangle with the associated barcode text 
     * and barcode type.
     * @param bounds Rectangle defining the boundaries of the region
     * @param text Value encoded in the barcode
     * @param type Type of barcode represented
     */
    public OcrBarcodeRegion(Rectangle bounds, String text, OcrBarcodeSymbologies type) {
        super(bounds);

        this.text = text;

        this.barcodeType = type;
    }

    /**
     * Instantiate a new OcrBarcodeRegion object from a PolygonF with the associated barcode text 
     * and barcode type.
     * @param polygon PolygonF defining the region
     * @param text Value encoded in the barcode
     * @param type Type of barcode represented
     */
    public OcrBarcodeRegion(PolygonF polygon, String text, OcrBarcodeSymbologies type) {
        super(polygon);
        this.text = text;
        this.barcodeType = type;
    }

    /**
     * Get the value decoded from the barcode.
     * @return barcode text value
     */
    public String getText() {
        return this.text;
    }

    /**
     * Set the value decoded from the barcode.
     * @param value Value from barcode
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Get the type of barcode that was represented.
     * @return barcode type that was represented
     */
    public OcrBarcodeSymbologies getBarcodeType() {
        return this.barcodeType;
    }

    /**
     * Set the type of barcode that was represented.
     * @param value OcrBarcodeSymbology describing type of barcode.
     */
    public void setBarcodeType(OcrBarcodeSymbologies value) {
        this.barcodeType = value;
    }
}
