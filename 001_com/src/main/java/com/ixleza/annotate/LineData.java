/*
 * Holds a straight line annotation: a start point, an end point and an outline pen, on top of
 * AnnotationData. setOutline keeps the colour bookkeeping of addColor and removeColor in step with
 * the pen. Cloning copies both points and the pen, and equals adds one-sided checks on them after
 * the base comparison.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.awt.geom.Point2D;

public class LineData extends AnnotationData
{
    private static final long serialVersionUID = 1L;
    private Point2D.Double startPoint;
    private Point2D.Double endPoint;
    private AnnotationPen outline;

    @AtalaXmpProp(format = "<X>,<Y>")
    public Point2D.Double getStartPoint()
    {
        return startPoint;
    }

    public void setStartPoint(Point2D.Double startPoint)
    {
        this.startPoint = startPoint;
    }

    @AtalaXmpProp(format = "<X>,<Y>")
    public Point2D.Double getEndPoint()
    {
        return endPoint;
    }

    public void setEndPoint(Point2D.Double endPoint)
    {
        this.endPoint = endPoint;
    }

    @AtalaXmpProp
    public AnnotationPen getOutline()
    {
        return outline;
    }

    public void setOutline(AnnotationPen outline)
    {
    	// Four cases. Clearing removes the old colour if there was one, a first pen adds its
    	// colour, a new colour swaps old for new, and the same colour changes nothing. Example:
    	// replacing a red pen with a blue one removes red and adds blue.
    	if (outline == null) {
    		if (getOutline() != null)
    			this.removeColor(getOutline().getColor());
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
        LineData l = (LineData)ReflectionCaster.as(data, LineData.class);
        // Points are cloned when present, so the copy can move them without changing this line.
        l.endPoint = endPoint != null ? (Point2D.Double)endPoint.clone() : null;
        l.startPoint = startPoint != null ? (Point2D.Double)startPoint.clone() : null;
        // Going through setOutline lets the copy register the pen's colour itself.
        l.setOutline(outline != null ? outline.clone() : null);
    }
    
    @Override
    public Object clone()
    {
        LineData l = new LineData();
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
        LineData rhs = obj instanceof LineData ? (LineData)obj : null;
        if (rhs == null)
            return false;
        if (!super.equals(rhs))
            return false;
        
        // A null member on the other object counts as a match.
        if (!((startPoint != null && startPoint.equals(rhs.startPoint)) || rhs.startPoint == null))
            return false;
        // The check is one-sided: a null endPoint here with a non-null one on rhs fails, while the
        // reverse passes.
        if (!((endPoint != null && endPoint.equals(rhs.endPoint)) || rhs.endPoint == null))
            return false;
        if (!((outline != null && outline.equals(rhs.outline)) || rhs.outline == null))
            return false;
        return true;
    }
}
