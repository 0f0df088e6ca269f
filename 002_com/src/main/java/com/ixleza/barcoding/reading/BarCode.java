package com.ixleza.barcoding.reading;

import java.awt.Point;
import java.awt.Rectangle;

/** Represents a barcode object in an image.
 */
public class BarCode {
	private byte[ ] data;
	private String dataString;
    private int checkCharPos;
    private Rectangle boundingRect;
    private Point[ ] startEdgePoints;
    private Point[ ] endEdgePoints;
    private int errorCorrectionLevel;
    private boolean supplementalFlag;
    private Directions readDirection;
    private StructuredAppend structAppend;
    private BarCode supplemental;
    private BarcodeSymbology symbology;

    public Rectangle getBoundingRect() {
        return boundingRect;
    }

    /** The position in the barcode of the check character.
     */
    public final int getCheckCharPos() {
        return checkCharPos;
    }
    
	/** The data of the barcode.
     */
    public final byte[] getData() {
        return data;
    }

    /** The data of the barcode in a string. To obtain all the data
     * call {@link #getData}
     */
    public final String getDataString() {
    	return dataString;
    }
    
    /** The location of the end edge of the barcode.
     */
    public final Point[] getEndEdgePoints() {
        return endEdgePoints;
    }

    /**
     * Retrieves the error correction level for this barcode. The specific
     * type of error correction that this value refers to changes depending
     * on the symbology type.
     */
    public final int getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    /** Indicates if this symbol has a supplemental barcode.  If
     * this flag it true you can obtain the supplemental symbol by calling
     * {@link #getSupplemental}
     */
    public final boolean hasSupplemental() {
        return supplementalFlag;
    }

    /** The direction the symbol was read.
     */
    public final Directions getReadDirection() {
        return readDirection;
    }

    /** The location of the start edge of the barcode.
     */
    public final Point[] getStartEdgePoints() {
        return startEdgePoints;
    }

    /** The structured append information for the barcode.
     */
    public final StructuredAppend getStructAppend() {
        return structAppend;
    }

    /** The supplemental barcode.
     */
    public final BarCode getSupplemental() {
        return supplemental;
    }

    /** The symbology of the barcode.
     */
    public final BarcodeSymbology getSymbology() {
        return symbology;
    }

    /** Creates a new barcode
     */
    BarCode(byte[] data,
    		String dataString, 
            int checkCharPos, 
            Rectangle boundingRect,
            Point[] startEdgePoints,
            Point[] endEdgePoints,
            int errorCorrectionLevel,
            boolean supplementalFlag,
            Directions readDirection,
            StructuredAppend structAppend,
            BarCode supplemental,
            BarcodeSymbology symbology) {
    	
    	this.data = data;
    	this.dataString = dataString;
        this.checkCharPos = checkCharPos;
        this.boundingRect = (Rectangle) boundingRect.clone();
        this.startEdgePoints = startEdgePoints;
        this.endEdgePoints = endEdgePoints;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.supplementalFlag = supplementalFlag;
        this.readDirection = readDirection;
        this.structAppend = structAppend;
        this.supplemental = supplemental;
        this.symbology = symbology;
    }
}
