/*
 * Holds a rectangle annotation with an outline pen, a fill, a shadow brush and a shadow offset,
 * over the location and size from AnnotationData. The fill and outline setters keep colour
 * bookkeeping through addColor and removeColor, while the shadow and the offset are stored as
 * given. Cloning copies every member through the setters, and equals layers one-sided checks after
 * the base comparison.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.awt.geom.Point2D;

public class RectangleData extends AnnotationData
{
    private static final long serialVersionUID = 1L;

    private AnnotationPen outline;
    private AnnotationBrush fill;
    private AnnotationBrush shadow;
    private Point2D.Double shadowOffset;

    @AtalaXmpProp
    public AnnotationBrush getShadow()
    {
        return shadow;
    }

    public void setShadow(AnnotationBrush shadow)
    {
        // No colour bookkeeping for the shadow.
        this.shadow = shadow;
    }

    @AtalaXmpProp
    public AnnotationBrush getFill()
    {
        return fill;
    }

    public void setFill(AnnotationBrush fill)
    {
        // A null fill clears the field and leaves the bookkeeping as it is. A first fill adds its
        // colour, and a changed colour swaps old for new. Example: replacing a red fill with a
        // green one removes red and adds green.
        if (fill == null) {
        } else if (getFill() == null) {
            addColor(fill.getColor());
        } else if (getFill().getColor() != fill.getColor()) {
            this.removeColor(getFill().getColor());
            this.addColor(fill.getColor());
        }
        this.fill = fill;
    }

    @AtalaXmpProp
    public AnnotationPen getOutline()
    {
        return outline;
    }

    public void setOutline(AnnotationPen outline)
    {
        // Same rules as setFill, applied to the pen.
        if (outline == null){
        } else if (getOutline() == null) {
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
        RectangleData r = (RectangleData)ReflectionCaster.as(data, RectangleData.class);
        // On the fresh target, setFill and setOutline register the cloned colours. Absent members
        // pass null, which these setters accept without touching the bookkeeping.
        r.setFill(fill != null ? fill.clone() : null);
        r.setOutline(outline != null ? outline.clone() : null);
        r.setShadow(shadow != null ? shadow.clone() : null);
        // The offset is cloned when present, giving the copy its own point.
        r.setShadowOffset(shadowOffset != null ? (Point2D.Double)shadowOffset.clone() : null);
    }
    
    @Override
    public Object clone()
    {
        RectangleData r = new RectangleData();
        cloneBaseData(r);
        return r;
    }

    @Override
    public int hashCode()
    {
        // equals only narrows super.equals, so the base hash still agrees for equal objects.
        return super.hashCode();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        RectangleData rhs = obj instanceof RectangleData ? (RectangleData)obj : null;
        if (rhs == null)
            return false;
        if (!super.equals(rhs))
            return false;
        
        // A null member on the other object counts as a match.
        if (!((shadow != null && shadow.equals(rhs.shadow)) || rhs.shadow == null))
            return false;
        if (!((fill != null && fill.equals(rhs.getFill())) || rhs.fill == null))
            return false;
        // As with the other members, a null outline here fails only when rhs has one.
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
