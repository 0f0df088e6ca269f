/*
 * Shared base for annotations defined by a list of points, such as freehand shapes, polylines and
 * polygons. It owns the point list, deep-copies it when cloning and compares it point by point in
 * equals, so subclasses only add their own members on top.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public abstract class PointBaseData extends AnnotationData
{
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty; setPoints replaces the list reference rather than copying the list.
     */
    private List<Point2D.Double> points = new ArrayList<Point2D.Double>();

    /**
     * Gets the points.
     *
     * @return the points
     */
    @AtalaXmpProp(format = "<X>,<Y>")
    public List<Point2D.Double> getPoints()
    {
        return points;
    }

    /**
     * Sets the points.
     *
     * @param points the new points
     */
    public void setPoints(ArrayList<Point2D.Double> points)
    {
        this.points = points;
    }

    @Override
    protected void cloneBaseData(AnnotationData data)
    {
        super.cloneBaseData(data);
        PointBaseData p = (PointBaseData)ReflectionCaster.as(data, PointBaseData.class);
        ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
        for(Point2D.Double value : this.points)
        {
            // Each point is cloned, so moving a point in the copy leaves this object's point
            // unchanged.
            points.add((Point2D.Double)value.clone());
        }
        p.setPoints(points);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        PointBaseData rhs = obj instanceof PointBaseData ? (PointBaseData)obj : null;
        if (rhs == null)
            return false;
        if (!super.equals(rhs))
            return false;
        
        // A null list on either side makes equals return false, even when both lists are null.
        if (points == null)
            return false;
        if (rhs.points == null)
            return false;
        if (points.size() != rhs.points.size())
            return false;
        // Order matters: [(0,0),(1,1)] does not equal [(1,1),(0,0)].
        for(int i = 0; i < points.size(); i++)
        {
            if (!points.get(i).equals(rhs.points.get(i)))
                return false;
        }
        return true;
    }
}
