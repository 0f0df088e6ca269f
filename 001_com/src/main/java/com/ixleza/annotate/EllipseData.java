/*
 * Holds the drawing data for an ellipse annotation: a fill, an outline, a shadow brush and a
 * shadow offset, on top of the location and size kept by AnnotationData. The fill, outline and
 * shadow setters keep the colour bookkeeping of addColor and removeColor in step, adding each
 * newly used colour and removing the one it replaces. Copying runs through clone, which builds a
 * blank instance and lets cloneBaseData fill it level by level. Equality layers its own checks on
 * top of the base comparison.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class EllipseData extends AnnotationData

{
    private static final long serialVersionUID = 1L;

    private AnnotationBrush shadow;
    private AnnotationBrush fill;
    private AnnotationPen outline;
    
    /**
     * Starts null, since no constructor sets it, and equals never looks at it.
     */
    private Point2D.Double shadowOffset;

    @AtalaXmpProp
    public AnnotationBrush getShadow() {
        return shadow;
    }

    /**
     * With no shadow yet, only the new colour is added. When a shadow exists and its colour
     * differs, the old colour is removed before the new one is added. The same colour leaves the
     * bookkeeping as it is.
     */
    public void setShadow(AnnotationBrush shadow) {
        if (getShadow() == null) {
            addColor(shadow.getColor());
        } else if (getShadow().getColor() != shadow.getColor()) {
            this.removeColor(getShadow().getColor());
            this.addColor(shadow.getColor());
        }
        this.shadow = shadow;
    }

    @AtalaXmpProp
    public AnnotationBrush getFill() {
        return fill;
    }

    /**
     * Same colour bookkeeping as setShadow, applied to the fill.
     */
    public void setFill(AnnotationBrush fill) {
        if (getFill() == null) {
            addColor(fill.getColor());
        } else if (getFill().getColor() != fill.getColor()) {
            this.removeColor(getFill().getColor());
            this.addColor(fill.getColor());
        }
        this.fill = fill;
    }

    @AtalaXmpProp
    public AnnotationPen getOutline() {
        return outline;
    }

    /**
     * Same colour bookkeeping as setShadow, applied to the pen.
     */
    public void setOutline(AnnotationPen outline) {
        if (getOutline() == null) {
            addColor(outline.getColor());
        } else if (getOutline().getColor() != outline.getColor()) {
            this.removeColor(getOutline().getColor());
            this.addColor(outline.getColor());
        }
        this.outline = outline;
     }

    @Override
    protected void cloneBaseData(AnnotationData data)
    {
        super.cloneBaseData(data);
        // Fill, outline and shadow go through the setters, so the copy registers their colours
        // itself. The offset carries no colour and is assigned directly.
        EllipseData e = (EllipseData)ReflectionCaster.as(data, EllipseData.class);
        if (fill != null) e.setFill(fill.clone());
        if (outline != null) e.setOutline(outline.clone());
        if (shadow != null) e.setShadow(shadow.clone());
        e.shadowOffset = shadowOffset != null ? (Point2D.Double)shadowOffset.clone() : null;
    }
    
    public EllipseData()
    {
        ImagingProduct.checkLicense();
    }
    
    /**
     * Example: bounds at (10, 20) sized 30 by 40 give location (10, 20), width 30 and height 40.
     * The fill is set first, so its colour is registered.
     */
    public EllipseData(Rectangle2D.Double bounds, AnnotationBrush fill) {
    	ImagingProduct.checkLicense();
        setFill(fill);
        setLocation(new Point2D.Double(bounds.getX(), bounds.getY()));
        setWidth(bounds.getWidth());
        setHeight(bounds.getHeight());
  
    }
    
    @Override
    public Object clone()
    {
        // The instance starts blank, and cloneBaseData copies the base data and then this class's
        // members into it.
        EllipseData e = new EllipseData();
        cloneBaseData(e);
        return e;
    }

    @Override
    public int hashCode()
    {
        // equals only adds checks after super.equals, so reusing the base hash keeps equal objects
        // hashing alike.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        EllipseData rhs = obj instanceof EllipseData ? (EllipseData)obj : null;
        if (rhs == null)
            return false;
        if (!super.equals(rhs))
            return false;
        
        // A null member on the other object counts as a match.
        if (!((shadow != null && shadow.equals(rhs.shadow)) || rhs.shadow == null))
            return false;
        // The check is one-sided: if this fill is null but rhs has one, the objects are unequal,
        // while the reverse passes.
        if (!((fill != null && fill.equals(rhs.getFill())) || rhs.fill == null))
            return false;
        if (!((outline != null && outline.equals(rhs.getOutline())) || rhs.outline == null))
            return false;
        return true;
    }

    @AtalaXmpProp(format = "<X>,<Y>")
    public Point2D.Double getShadowOffset()
    {
        return shadowOffset;
    }

    public void setShadowOffset(Point2D.Double shadowOffset)
    {
        this.shadowOffset = shadowOffset;
    }
}
