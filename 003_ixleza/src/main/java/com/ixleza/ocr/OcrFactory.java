package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

///<summary>
///Interface for factory-creation of OCR objects.
///</summary>
public interface OcrFactory
{
    /**
     * Creates a new OcrDocument object.
     * 
     * @return a new OCR document
     */
    public OcrDocument ocrDocument();

    /**
     * Creates a new OcrPage object of the specified size at the specified resolution 
     * 
     * @param width the width of the OcrPage (in pixels)
     * @param height the height of the OcrPage (in pixels)
     * @param dpi the resolution of the OcrPage (in dots-per-inch)
     * @return the new OcrPage
     */
    public OcrPage ocrPage(int width, int height, Dpi dpi);

    /**
     * Creates a pre-configured OcrPage object
     * 
     * @param image the AtalaImage associated with the OcrPage
     * @return the new OcrPage
     */
    public OcrPage ocrPage(AtalaImage image);

    /**
     * Creates a new OcrTextRegion object bounded by the specified polygon
     * 
     * @param boundingPolygon the polygon in coordinate of the page image 
     * @return the new OcrTextRegion
     */
    public OcrTextRegion ocrTextRegion(PolygonF boundingPolygon);

    /**
     * Creates a new OcrTextRegion object bounded by the specified rectangle
     * 
     * @param bounds the bounds of the OcrTextRegion in coordinates of the page image
     * @return the new OcrTextRegion
     */
    public OcrTextRegion ocrTextRegion(Rectangle bounds);

    /**
     * Creates a new OcrTextRegion object with the specified bounds and specified rotation
     * 
     * @param bounds the bounds of the OcrTextRegion in coordinates of the page image
     * @param rotation the rotation of the text in the region relative to the coordinate system of the page image
     * @return the new OcrTextRegion
     */
    public OcrTextRegion ocrTextRegion(Rectangle bounds, OcrTextRotation rotation);

    /**
     * Creates a new OcrImageRegion object bounded by the specified polygon
     *
     * @param boundingPolygon the polygon in coordinate of the page image
     * @param data the image of the region
     * @return the new OcrImageRegion
     */
    public OcrImageRegion ocrImageRegion(PolygonF boundingPolygon, AtalaImage data);

    /**
     * Creates a new OcrImageRegion object with the specified bounds
     *
     * @param bounds the bounds region in coordinates of the page image
     * @param data the image of the region
     * @return the new OcrImageRegion
     */
    public OcrImageRegion ocrImageRegion(Rectangle bounds, AtalaImage data);

    /**
     * Creates a new OcrImageRegion object for the entire image.
     * @param data AtalaImage containing the image.
     * @param takeOwnership Set to true to transfer ownership of the AtalaImage to the region.
     * @return New OcrImageRegion.
     */
    public OcrImageRegion ocrImageRegion(AtalaImage data, boolean takeOwnership);

    /**
     * Creates a new OcrTableRegion object bounded by the specified polygon
     * 
     * @param boundingPolygon the polygon in coordinate of the page image 
     * @return the new OcrTableRegion
     */
    public OcrTableRegion ocrTableRegion(PolygonF boundingPolygon);

    /**
     * Creates a new OcrTableRegion object bounded by the specified rectangle
     * 
     * @param bounds the bounds of the OcrTableRegion in coordinates of the page image
     * @return the new OcrTableRegion
     */
    public OcrTableRegion ocrTableRegion(Rectangle bounds);

    /**
     * Creates a new OcrBarcodeRegion object bounded by the specified polygon
     * 
     * @param boundingPolygon the polygon in coordinate of the page image 
     * @param data the decoded data for the barcode region
     * @param symbology the symbology used for the barcode
     * @return the new OcrBarcodeRegion
     */
    public OcrBarcodeRegion ocrBarcodeRegion(PolygonF boundingPolygon, String data, OcrBarcodeSymbologies symbology);

    /**
     * Creates a new OcrBarcodeRegion object bounded by the specified rectangle
     * 
     * @param bounds the bounds of the OcrBarcodeRegion in coordinates of the page image
     * @param data the decoded data for the barcode region
     * @param symbology the symbology used for the barcode
     * @return the new OcrBarcodeRegion
     */
    public OcrBarcodeRegion ocrBarcodeRegion(Rectangle bounds, String data, OcrBarcodeSymbologies symbology);

    /**
     * Creates a new OcrFormElementRegion object bounded by the specified polygon
     * 
     * @param boundingPolygon the polygon in coordinate of the page image 
     * @return the new OcrFormElementRegion
     */
    public OcrFormElementRegion ocrFormElementRegion(PolygonF boundingPolygon);

    /**
     * Creates a new OcrFormElementRegion object bounded by the specified rectangle
     * 
     * @param bounds the bounds of the OcrFormElementRegion in coordinates of the page image
     * @return the new OcrFormElementRegion
     */
    public OcrFormElementRegion ocrFormElementRegion(Rectangle bounds);

    /**
     * Creates a new OcrLine object with the specified accessor, bounds and baseline (in coordinates of the page image)
     * 
     * @param textRegion the accessor backing the OcrLine
     * @param bounds the bounds of the OcrLine in coordinates of the page image
     * @param baseline the baseline of the OcrLine in coordinate of the page image
     * @return the new OcrLine
     */
    public OcrLine ocrLine(OcrLineAccessor textRegion, Rectangle bounds, int baseline);

    /**
     * Creates a new OcrWord object with the specified accessor, bounds and baseline (in coordinates of the page image)
     * 
     * @param line the accessor backing the OcrWord
     * @param bounds the bounds of the OcrWord in coordinates of the page image
     * @param baseline the baseline of the OcrWord in coordinate of the page image
     * @return the new OcrWord
     */
    public OcrWord ocrWord(OcrWordAccessor line, Rectangle bounds, int baseline);

    /**
     * Creates a new OcrGlyph object with the specified accessor, bounds and baseline (in coordinates of the page image)
     * 
     * @param word the accessor backing the OcrGlyph
     * @param bounds the bounds of the OcrGlyph in coordinates of the page image
     * @param baseline the baseline of the OcrGlyph in coordinate of the page image
     * @return the new OcrGlyph
     */
    public OcrGlyph ocrGlyph(OcrGlyphAccessor word, Rectangle bounds, int baseline);

    /**
     * Creates a new OcrGlyph object with the specified accessor, bounds, baseline, and color (in coordinates of the page image)
     * 
     * @param word the accessor backing the OcrGlyph
     * @param bounds the bounds of the OcrGlyph in coordinates of the page image
     * @param baseline the baseline of the OcrGlyph in coordinate of the page image
     * @param color the color of the OcrGlyph in the page image
     * @return the new OcrGlyph
     */
    public OcrGlyph ocrGlyph(OcrGlyphAccessor word, Rectangle bounds, int baseline, Color color);
}
