/*
 * Tracks what a content stream has set so far. The copy constructor builds new colour, line style
 * and matrix objects, and it clones the colour channel arrays, so changing a copy's colours leaves
 * the original unchanged. The font name string is shared.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.ColorValue;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

/**
 * What the content stream written so far has set: colours, line style,
 * current matrix and font. Starts with the PDF defaults.
 */
@AtalaInternal
public class GraphicsState {
    private ColorValue fillColor;
    private ColorValue strokeColor;
    private PdfLineStyle lineStyle;
    private PdfTransform ctm;
    /**
     * Null until a font is set; the initial state has no font.
     */
    private String localFontName;

    public GraphicsState() {
        // Both colours start as DeviceGray 0 (black) with no colour space resource name, which is
        // the initial PDF state.
        fillColor = new ColorValue(ColorSpaceType.DEVICE_GRAY, null, new double[] { 0 });
        strokeColor = new ColorValue(ColorSpaceType.DEVICE_GRAY, null, new double[] { 0 });
        lineStyle = PdfLineStyle.getDefault();
        ctm = PdfTransform.identity();
    }

    public GraphicsState(GraphicsState other) {
        fillColor = new ColorValue(other.fillColor);
        strokeColor = new ColorValue(other.strokeColor);
        lineStyle = new PdfLineStyle(other.lineStyle);
        // The transform is rebuilt from the other state's matrix instead of sharing the
        // PdfTransform object.
        ctm = new PdfTransform(other.ctm.getMatrix());
        localFontName = other.localFontName;
    }

    public final ColorValue getFillColor() {
        return fillColor;
    }

    /**
     * Stores the given object itself, so later changes to that object also change this state.
     */
    public final void setFillColor(ColorValue value) {
        fillColor = value;
    }

    public final ColorValue getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(ColorValue value) {
        strokeColor = value;
    }

    public final PdfLineStyle getLineStyle() {
        return lineStyle;
    }

    public final PdfTransform getCTM() {
        return ctm;
    }

    public final String getLocalFontName() {
        return localFontName;
    }

    public final void setLocalFontName(String value) {
        localFontName = value;
    }
}
