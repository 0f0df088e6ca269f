/*
 * Declares the drawing operations of a page renderer, all of them abstract, so each subclass
 * decides how paths, painting, clipping, transforms, images, templates and marked content reach
 * its output. Callers build a path with the addPath and addRect calls and then paint or clip it
 * with stroke, fill, fillAndStroke or clip. Colours, line styles and fill rules come in with each
 * painting call rather than as state set beforehand.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The drawing operations of a page renderer: paths, painting, clipping,
 * transformations, images, templates and marked content. Operations on paths
 * lie between begin() and end().
 */
public abstract class PdfDrawingSurface {
    public abstract void begin();

    public abstract void end();

    /**
     * Each path and rectangle call comes in three forms that differ only in placement: as given,
     * shifted by a point, or mapped through a transform.
     */
    public abstract void addPath(Iterable<PdfPathOperation> path);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfPoint offset);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfTransform transform);

    public abstract void addRect(PdfBounds rect);

    public abstract void addRect(PdfBounds rect, PdfPoint offset);

    public abstract void addRect(PdfBounds rect, PdfTransform transform);

    public abstract void stroke(PdfLineStyle lineStyle, PdfColor color);

    public abstract void fill(PdfFillMethod method, PdfColor fillColor);

    public abstract void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle,
            PdfColor strokeColor);

    public abstract void clip(PdfFillMethod kind);

    public abstract void clip(PdfFillMethod kind, boolean wipePath);

    public abstract void applyTransformation(PdfTransform transform);

    public abstract void placeImage(String imageName, String colorSpaceName, PdfPoint location);

    public abstract void placeImage(String imageName, String colorSpaceName, PdfBounds rect);

    public abstract void placeImage(String imageName, String colorSpaceName, PdfTransform transform);

    public abstract void placeTemplate(String templateName, PdfPoint location);

    public abstract void placeTemplate(String templateName, PdfBounds rect);

    public abstract void placeTemplate(String templateName, PdfTransform transform);

    /**
     * endMarkedContent names no tag, so marked sections close in the reverse of the order they
     * were opened.
     */
    public abstract void beginMarkedContent(String markedContentTag);

    public abstract void endMarkedContent();
}
