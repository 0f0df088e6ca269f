/*
 * Adds a fill, an outline, a shadow brush and a shadow offset to the point list inherited from
 * PointBaseData. The fill and outline setters keep the colour bookkeeping of addColor and
 * removeColor in step, while the shadow and the offset are stored as given. Cloning copies the
 * points through PointBaseData and then each member. equals adds one-sided checks on the brushes
 * and the pen after the base and point comparison.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.awt.geom.Point2D;

/**
 * Annotation data for a closed region whose boundary is defined by the
 * {@link com.ixleza.annotate.PolygonData#getPoints getPoints} property,
 * with a fill, an outline and an offset shadow.
 */
public class PolygonData extends PointBaseData {
	private static final long serialVersionUID = 1L;	
	private AnnotationPen outline;
	private AnnotationBrush fill;
	private AnnotationBrush shadow;
	/**
	 * Starts null and takes no part in equality.
	 */
	private Point2D.Double shadowOffset;	
	
    @AtalaXmpProp
    public AnnotationBrush getShadow() {
        return shadow;
    }

    public void setShadow(AnnotationBrush shadow) {
        // No colour bookkeeping for the shadow.
        this.shadow = shadow;
    }

    @AtalaXmpProp
    public AnnotationBrush getFill() {
        return fill;
    }

    public void setFill(AnnotationBrush fill) {
        // Going from none to a value adds its colour. A changed colour removes the old one and
        // adds the new, and the same colour leaves the bookkeeping alone.
        if (getFill() == null) {
            if (fill != null)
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

    public void setOutline(AnnotationPen outline) {
        // Same colour rules as setFill, applied to the pen.
        if (getOutline() == null) {
            if (outline != null)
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
        PolygonData poly = (PolygonData)ReflectionCaster.as(data, PolygonData.class);
        // The target is a fresh PolygonData, so each present fill or outline counts as a first
        // value and its colour is added.
        poly.setFill(fill != null ? fill.clone() : null);
        poly.setOutline(outline != null ? outline.clone() : null);
        poly.setShadow(shadow != null ? shadow.clone() : null);
        // The offset is cloned when present, so the copy does not share this Point2D.
        poly.shadowOffset = shadowOffset != null ? (Point2D.Double)shadowOffset.clone() : null;
    }
    
    @Override
    public Object clone()
    {
        PolygonData p = new PolygonData();
        cloneBaseData(p);
        return p;
    }
	
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        PolygonData rhs = obj instanceof PolygonData ? (PolygonData)obj : null;
        if (rhs == null)
            return false;
        if (!super.equals(rhs))
            return false;
        
        // A null member on the other object counts as a match.
        if (!((shadow != null && shadow.equals(rhs.shadow)) || rhs.shadow == null))
            return false;
        // A null fill here matches only a null fill on rhs, while a null on rhs matches anything.
        if (!((fill != null && fill.equals(rhs.getFill())) || rhs.fill == null))
            return false;
        if (!((outline != null && outline.equals(rhs.getOutline())) || rhs.outline == null))
            return false;
        return true;
    }

    /**
     * Shadow offset
     * 
     * @return the offset of the shadow of this polygon.
     */

    @AtalaXmpProp(format = "<X>,<Y>")
    public Point2D.Double getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(Point2D.Double shadowOffset) {
        this.shadowOffset = shadowOffset;
    }
}
