package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.shared.IterableHelper;

import java.io.Serializable;

/**
 * Base class for all declarative PDF shape objects.
 */
public abstract class PdfBaseShape implements PdfRenderable, PdfResourceConsumer, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Ctor.
     * @param outlineColor The outline color.
     * @param strokeWidth The stroke width.
     * @param fillColor The fill color for the shape.
     */
    protected PdfBaseShape(PdfColor outlineColor, double strokeWidth, PdfColor fillColor) {
        this.setOutlineColor(outlineColor);
        this.setStyle(new PdfLineStyle(strokeWidth));
        this.setFillColor(fillColor);
        this.setLocation(PdfPoint.empty());
        this.setScale(new PdfPoint(1.0, 1.0));        
    }

    /**
     * Ctor.
     * 
     * @param outlineColor The outline color.
     * @param strokeWidth The stroke width.
     */
    protected PdfBaseShape(PdfColor outlineColor, double strokeWidth) {
        this.setOutlineColor(outlineColor);
        this.setStyle(new PdfLineStyle(strokeWidth));
        this.setLocation(PdfPoint.empty());
        this.setScale(new PdfPoint(1.0, 1.0));
    }

    /**
     * Ctor.
     * @param fillColor The fill color for the shape.
     */
    protected PdfBaseShape(PdfColor fillColor) {
        this.setFillColor(fillColor);
        this.setStyle(PdfLineStyle.getDefault());
        this.setLocation(PdfPoint.empty());
        this.setScale(new PdfPoint(1.0, 1.0));
    }

    /**
     * Ctor.
     */
    protected PdfBaseShape() {
        this.setLocation(PdfPoint.empty());
        this.setScale(new PdfPoint(1.0, 1.0));
    }

    /**
     * Copy ctor.
     * @param other the other PdfBaseShape to copy
     */
    protected PdfBaseShape(PdfBaseShape other) {
        other.copyBaseShapePropertiesTo(this, true);
    }

    /**
     * The line drawing style.
     *
     * @return The line drawing style.
     */
    public final PdfLineStyle getStyle() {
        return style;
    }

    /**
     * The line drawing style.
     * @param value the new style
     */
    public final void setStyle(PdfLineStyle value) {
        style = value;
    }

    /**
     * The outline color used to draw the outline of this shape.
     *
     * @return The outline color.
     */
    public final PdfColor getOutlineColor() {
        return outlineColor;
    }

    /**
     * The outline color used to draw the outline of this shape.
     * @param value the new color.
     */
    public final void setOutlineColor(PdfColor value) {
        outlineColor = value;
    }

    /**
     * The fill color used to fill this shape.
     *
     * @return The fill color used for the shape.
     */
    public final PdfColor getFillColor() {
        return fillColor;
    }

    /**
     * The fill color used to fill this shape.
     * @param value the new fill color
     */
    public final void setFillColor(PdfColor value) {
        fillColor = value;
    }

    /**
     * The clip flag of the shape.
     *
     * @return IsClip
     */
    public final boolean getClip() {
        return this.clip;
    }

    /**
     * Sets the clip flag.
     *
     * @param value the new clip flag.
     */
    public final void setClip(boolean value) {
        this.clip = value;
    }

    /**
     * The location of the shape (lower-left origin). The shape is translated
     * to this point before it is drawn.
     *
     * @return The location of the shape.
     */
    public final PdfPoint getLocation() {
        return location;
    }

    /**
     * The location of the shape (lower-left origin). The shape is translated
     * to this point before it is drawn.
     * @param value new location as a PdfPoint
     * @throws IllegalArgumentException if the value is null.     
     */
    public final void setLocation(PdfPoint value) {
        if (value == null) {
            throw new IllegalArgumentException(messages[2]);
        }
        this.location = value;
    }

    /**
     * Scaling factor for the shape.
     * A scale of 1.1 will take the size of the shape and increase by 10 percent.
     * A scale of .9 will decrease the size of the shape by 10 percent.
     *
     * @return The scale for the shape.
     */
    public final PdfPoint getScale() {
        return scale;
    }

    /**
     * Scaling factor for the shape.
     * A scale of 1.1 will take the size of the shape and increase by 10 percent.
     * A scale of .9 will decrease the size of the shape by 10 percent.
     * @param value new scale
     * @throws IllegalArgumentException if the value is null.
     */
    public final void setScale(PdfPoint value) {
        if (value == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        scale = value;
    }

    /**
     * Rotation of the shape in degrees around the origin.
     *
     * @return double
     */
    public final double getRotation() {
        return this.rotation;
    }

    /**
     * Rotation of the shape in degrees around the origin.
     *
     * @param value The new rotation of the shape.
     */
    public final void setRotation(double value) {
        this.rotation = value;
    }

    @Override
    public void render(PdfPageRenderer renderer) {
        PdfTransform transform = generateTransform();
        if (!transform.isInvertable()) {
            throw new PdfException(messages[1]);
        }
        PdfTransform inverseTransform = transform.getInverse();
        renderer.getDrawingSurface().applyTransformation(transform);
        drawShape(renderer);
        renderer.getDrawingSurface().applyTransformation(inverseTransform);
    }

    protected PdfTransform generateTransform() {
        PdfTransform result = PdfTransform.translate(this.getLocation().getX(), this.getLocation().getY());
        double radians = this.getRotation() * ((double) Math.PI) * 2 / 360;
        PdfTransform scale = PdfTransform.scale(this.getScale().getX(), this.getScale().getY());
        PdfTransform rotate = PdfTransform.rotate(radians);
        scale.concat(rotate);
        result.concat(scale);
        return result;
    }

    protected abstract void drawShape(PdfPageRenderer renderer);

    /**
     * Copies the base part of a shape to another object. These are the properties that are common to all shapes.
     * @param destination destination object
     * @param everything a bool flag for dest.location == src.location; dest.rotation == src.rotation; dest.scale == src.scale;
     */
    public void copyBaseShapePropertiesTo(PdfBaseShape destination, boolean everything) {
        destination.clip = this.clip;
        destination.fillColor = PdfColorFactory.copyOf(this.fillColor);
        destination.setName(this.getName());
        destination.outlineColor = PdfColorFactory.copyOf(this.outlineColor);
        destination.style = new PdfLineStyle(this.style);
        if (everything) {
            destination.location = new PdfPoint(this.location);
            destination.rotation = this.rotation;
            destination.scale = new PdfPoint(this.scale);
        }
    }

    @Override
    public void notifyResourceRenamed(GlobalResources resources, PdfResourceClass resourceClass, String oldName, String newName) {
        onResourceRenamed(resources, resourceClass, oldName, newName);
    }

    protected void onResourceRenamed(GlobalResources resources, PdfResourceClass resourceClass, String oldName, String newName) {
        if (resourceClass != PdfResourceClass.COLORSPACES) {
            return;
        }

        if (getFillColor() != null && getFillColor().getColorSpaceResourceName() != null && getFillColor().getColorSpaceResourceName().equals(oldName)) {
            getFillColor().setColorSpaceResourceName(newName);
        }

        if (getOutlineColor() != null && getOutlineColor().getColorSpaceResourceName() != null && getOutlineColor().getColorSpaceResourceName().equals(oldName)) {
            getOutlineColor().setColorSpaceResourceName(newName);
        }
    }

    @Override
    public Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass pdfResourceClass) {
        return onResourcesRequested(resources, pdfResourceClass);
    }

    protected Iterable<String> onResourcesRequested(GlobalResources resources, PdfResourceClass pdfResourceClass) {
        if (pdfResourceClass != PdfResourceClass.COLORSPACES) {
            return IterableHelper.empty();
        }

        Iterable<String> colorspaces1;
        if (getFillColor() != null && getFillColor().getColorSpaceResourceName() != null) {
            colorspaces1 = IterableHelper.single(getFillColor().getColorSpaceResourceName());
        } else {
            colorspaces1 = IterableHelper.empty();
        }

        Iterable<String> colorspaces2;
        if (getOutlineColor() != null && getOutlineColor().getColorSpaceResourceName() != null) {
            colorspaces2 = IterableHelper.single(getOutlineColor().getColorSpaceResourceName());
        } else {
            colorspaces2 = IterableHelper.empty();
        }

        return IterableHelper.combine(colorspaces1, colorspaces2);
    }

    /**
     * Optional name for the shape.
     * @return name or null
     */
    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    private boolean clip;
    private PdfColor fillColor;
    private PdfColor outlineColor;
    private PdfLineStyle style;
    private PdfPoint location;
    private PdfPoint scale;
    private double rotation;
    private String name;
    private static final String[] messages = {"", "", ""};
}
