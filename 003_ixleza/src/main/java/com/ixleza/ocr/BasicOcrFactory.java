/*
 * Implements OcrFactory by passing each call straight to the matching constructor of a page,
 * region, line, word or glyph class, so callers build document objects through one replaceable
 * factory. Nothing is cached or shared: every call returns a new object.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

public class BasicOcrFactory implements OcrFactory {
	public BasicOcrFactory() {
		super();
	}

	/**
	 * Builds an empty OcrDocument; if its constructor throws OcrException, the stack trace is
	 * printed and null is returned, so callers must check for null.
	 */
	public OcrDocument ocrDocument() {
		try {
			return new OcrDocument();
		} catch (OcrException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public OcrPage ocrPage(AtalaImage image) {
		return new OcrPage(image);
	}

	public OcrPage ocrPage(int width, int height, Dpi resolution) {
		return new OcrPage(width, height, resolution);
	}

	public OcrTextRegion ocrTextRegion(Rectangle bounds) {
		return new OcrTextRegion(bounds);
	}

	public OcrTextRegion ocrTextRegion(PolygonF polygon) {
		return new OcrTextRegion(polygon);
	}

	public OcrTextRegion ocrTextRegion(Rectangle bounds, OcrTextRotation rot) {
		return new OcrTextRegion(bounds, rot);
	}

	public OcrImageRegion ocrImageRegion(Rectangle bounds, AtalaImage image) {
		return new OcrImageRegion(bounds, image);
	}

	public OcrImageRegion ocrImageRegion(PolygonF polygon, AtalaImage image) {
		return new OcrImageRegion(polygon, image);
	}

	/**
	 * Builds an image region from the image alone, with no bounds given; the interactive flag is
	 * passed through unchanged.
	 */
	public OcrImageRegion ocrImageRegion(AtalaImage image, boolean interactive) {
		return new OcrImageRegion(image, interactive);
	}

	public OcrTableRegion ocrTableRegion(Rectangle bounds) {
		return new OcrTableRegion(bounds);
	}

	public OcrTableRegion ocrTableRegion(PolygonF polygon) {
		return new OcrTableRegion(polygon);
	}

	public OcrBarcodeRegion ocrBarcodeRegion(Rectangle bounds, String text, OcrBarcodeSymbologies type) {
		return new OcrBarcodeRegion(bounds, text, type);
	}

	public OcrBarcodeRegion ocrBarcodeRegion(PolygonF polygon, String text, OcrBarcodeSymbologies type) {
		return new OcrBarcodeRegion(polygon, text, type);
	}

	public OcrFormElementRegion ocrFormElementRegion(Rectangle bounds) {
		return new OcrFormElementRegion(bounds);
	}
	
	public OcrFormElementRegion ocrFormElementRegion(PolygonF polygon) {
		return new OcrFormElementRegion(polygon);
	}

	/**
	 * Line, word and glyph objects each take an accessor that supplies their data, plus their
	 * bounding rectangle and baseline.
	 */
	public OcrLine ocrLine(OcrLineAccessor accessor, Rectangle bounds, int baseline) {
		return new OcrLine(accessor, bounds, baseline);
	}

	public OcrWord ocrWord(OcrWordAccessor accessor, Rectangle bounds, int baseline) {
		return new OcrWord(accessor, bounds, baseline);
	}

	public OcrGlyph ocrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline) {
		return new OcrGlyph(accessor, bounds, baseline);
	}

	/**
	 * Same as the other ocrGlyph overload, but also passes the text color to the glyph.
	 */
	public OcrGlyph ocrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline, Color textColor) {
		return new OcrGlyph(accessor, bounds, baseline, textColor);
	}
}
