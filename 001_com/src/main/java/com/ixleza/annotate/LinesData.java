/*
 * Holds a polyline annotation: the points from PointBaseData, joined by lines drawn with a single
 * outline pen. Constructors can set the pen and the point list. Cloning copies the points through
 * PointBaseData and then the pen.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Annotation data for a series of lines drawn between the points defined by the
 * {@link com.ixleza.annotate.LinesData#getPoints getPoints} property.
 */
public class LinesData extends PointBaseData
{
    private static final long serialVersionUID = 1L;

    private AnnotationPen outline;

    @AtalaXmpProp
    public AnnotationPen getOutline()
    {
        return outline;
    }

    public void setOutline(AnnotationPen outline)
    {
    	// A null pen clears the field and leaves the colour bookkeeping untouched. Otherwise a
    	// first pen adds its colour, and a changed colour swaps old for new.
    	if (outline == null) {
    		// no colour to register
    	} else if (getOutline() == null) {
    		addColor(outline.getColor());
    	} else if (getOutline().getColor() != outline.getColor()) {
    		this.removeColor(getOutline().getColor());
    		this.addColor(outline.getColor());
    	}
        this.outline = outline;
    }
    
    public LinesData()
    {
        super();
    }
    public LinesData(AnnotationPen pen)
    {
        super();
        // Assigned directly, so setOutline's colour bookkeeping does not run for this pen.
        outline = pen;
    }
    
    public LinesData(ArrayList<Point2D.Double> points, AnnotationPen pen)
    {
        super();
        outline = pen;
        // setPoints keeps the given list itself, so later changes made by the caller show up in
        // this annotation.
        setPoints(points);
    }

    @Override
    protected void cloneBaseData(AnnotationData data)
    {
        super.cloneBaseData(data);
        LinesData l = (LinesData)ReflectionCaster.as(data, LinesData.class);
        // On the fresh copy, setOutline sees no pen yet and so registers the cloned pen's colour.
        l.setOutline(outline != null ? outline.clone() : null);
    }
    
    @Override
    public Object clone()
    {
        LinesData l = new LinesData();
        cloneBaseData(l);
        return l;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        LinesData rhs = obj instanceof LinesData ? (LinesData)obj : null;
        if (rhs == null)
            return false;
        if (!super.equals(rhs))
            return false;
        
        // A null outline on the other object counts as a match.
        if (!((outline != null && outline.equals(rhs.outline)) || rhs.outline == null))
            return false;
        return true;
    }
}
