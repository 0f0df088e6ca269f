/*
 * Holds what is needed to write a template: a drawing list of shapes, a bounding box, a
 * transformation matrix, a kind set, the transparency-group settings (colour space, ICC resource
 * name, isolated and knockout flags) and import resource info. It only stores these values. The
 * drawing list and the import info are fixed objects that callers fill in place.
 */
package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

import java.util.EnumSet;

/**
 * Shapes drawn once, as a form XObject, and placed on pages (and in
 * annotation appearances) as often as wanted.
 */
public class DrawingTemplate {
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private PdfBounds bounds;
    /**
     * Each template starts with its own identity matrix; the setter takes the value as given.
     */
    private PdfTransform transformationMatrix = PdfTransform.identity();
    /**
     * Starts as NORMAL only. getKind returns this set itself, so adding TRANSPARENCY to the
     * returned set changes this template.
     */
    private EnumSet<TemplateKind> kind = EnumSet.of(TemplateKind.NORMAL);
    /**
     * Defaults to DEVICE_RGB until setColorSpace is called.
     */
    private ColorSpaceType colorSpace = ColorSpaceType.DEVICE_RGB;
    private String iccResourceName;
    /**
     * Both transparency flags start false.
     */
    private boolean transparencyIsIsolated;
    private boolean transparencyIsKnockout;
    private final ImportResourceInfo importResourceInfo = new ImportResourceInfo();

    /**
     * @param bounds the bounding box of the template, in its own space
     */
    public DrawingTemplate(PdfBounds bounds) {
        // Bounds are required here and in setBounds, so getBounds never returns null.
        if (bounds == null)
            throw new IllegalArgumentException();
        this.bounds = bounds;
    }

    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds value) {
        if (value == null)
            throw new IllegalArgumentException();
        bounds = value;
    }

    public final PdfTransform getTransformationMatrix() {
        return transformationMatrix;
    }

    public final void setTransformationMatrix(PdfTransform value) {
        transformationMatrix = value;
    }

    public final EnumSet<TemplateKind> getKind() {
        return kind;
    }

    public final void setKind(EnumSet<TemplateKind> value) {
        kind = value;
    }

    /**
     * @return the colour space of the transparency group
     */
    public final ColorSpaceType getColorSpace() {
        return colorSpace;
    }

    public final void setColorSpace(ColorSpaceType value) {
        colorSpace = value;
    }

    public final String getICCResourceName() {
        return iccResourceName;
    }

    public final void setICCResourceName(String value) {
        iccResourceName = value;
    }

    public final boolean getTransparencyIsIsolated() {
        return transparencyIsIsolated;
    }

    public final void setTransparencyIsIsolated(boolean value) {
        transparencyIsIsolated = value;
    }

    public final boolean getTransparencyIsKnockout() {
        return transparencyIsKnockout;
    }

    public final void setTransparencyIsKnockout(boolean value) {
        transparencyIsKnockout = value;
    }

    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }
}
