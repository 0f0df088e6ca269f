package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

///
/// OcrFormElementRegion is a region containing form information detected on the page.
///
public class OcrFormElementRegion extends OcrRegion
{
    public OcrFormElementRegion(Rectangle bounds)
    {
        super(bounds);
    }

    public OcrFormElementRegion(PolygonF boundingPolygon)
    {
        super(boundingPolygon);
    }
}
