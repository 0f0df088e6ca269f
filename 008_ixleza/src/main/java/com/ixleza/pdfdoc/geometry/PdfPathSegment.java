/*
 * Holds one step of a path (move, line, quadratic curve or close) with its points, and turns a
 * list of such steps into PDF path operations. Each segment stores its action and a point list
 * built once by the factory methods. The append helpers walk segments in order and pass each one
 * the segment before it, because a curve needs the previous end point to build its two cubic
 * control points. Transform variants map the points through a PdfTransform either before emitting
 * operations or into a new segment.
 */
package com.ixleza.pdfdoc.geometry;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Internal type used while creating paths. Not intended to be used by end users.
 * 
 * Represents one segment of a path.
 * */
@AtalaInternal
public class PdfPathSegment implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Decoded message and format texts, read by fixed index: 0 to 3 for exception messages, 4 as
     * the per-point format and 5 as the prefix in toString.
     */
    private static final String[] STRINGS;

    // Messages and formats are stored XOR-encoded and decoded once at class load.
    static
    {
        String[] encoded = { "", "", "", "", "", "" };
        int[] key = { 113, 53, 51, 45, 101 };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++)
            {
                // The key index wraps with position modulo 5, so the sixth character reuses
                // key[0].
                chars[position] = (char) (chars[position] ^ key[position % key.length]);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    /**
     * A MOVE or LINE segment holds one point, a CURVE holds two (control point, then end point)
     * and a CLOSE holds none.
     */
    private List<PdfPoint> points;

    /**
     * Returns the segment's own list rather than a copy, so changes made by a caller alter this
     * segment, its equality and any operations built from it later.
     */
    public final List<PdfPoint> getPoints()
    {
        return points;
    }

    private final void setPoints(List<PdfPoint> value)
    {
        points = value;
    }

    private PathAction action;

    public final PathAction getAction()
    {
        return action;
    }

    private final void setAction(PathAction value)
    {
        action = value;
    }

    /**
     * Copies the varargs points into a fresh list sized to their count; close() passes no points,
     * which gives an empty list.
     */
    private PdfPathSegment(PathAction action, PdfPoint... points)
    {
        setAction(action);
        setPoints(new ArrayList<PdfPoint>(points.length));
        for (PdfPoint pt : points)
        {
            getPoints().add(pt);
        }
    }

    /**
     * The end point is index 1 for a curve because index 0 is its control point. A CLOSE segment
     * has no point to return and throws, so a curve cannot directly follow a close.
     */
    public PdfPoint getDestinationPoint()
    {
        if (getAction() == PathAction.CURVE)
        {
            return getPoints().get(1);
        }
        else if (getAction() == PathAction.LINE || getAction() == PathAction.MOVE)
        {
            return getPoints().get(0);
        }
        throw new PdfException(STRINGS[0]);
    }
    
    public static PdfPathSegment moveTo(PdfPoint point)
    {
        return new PdfPathSegment(PathAction.MOVE, point);
    }

    public static PdfPathSegment moveTo(double x, double y)
    {
        return new PdfPathSegment(PathAction.MOVE, new PdfPoint(x, y));
    }

    public static PdfPathSegment lineTo(PdfPoint point)
    {
        return new PdfPathSegment(PathAction.LINE, point);
    }

    public static PdfPathSegment lineTo(double x, double y)
    {
        return new PdfPathSegment(PathAction.LINE, new PdfPoint(x, y));
    }

    public static PdfPathSegment close()
    {
        return new PdfPathSegment(PathAction.CLOSE);
    }

    public static PdfPathSegment curveTo(PdfPoint point1, PdfPoint point2)
    {
        return new PdfPathSegment(PathAction.CURVE, point1, point2);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[5]);
        for (PdfPoint pt : getPoints())
        {
            sb.append(String.format(STRINGS[4], pt.getX(), pt.getY()));
        }
        sb.append(getAction());
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compares action, point count and then each coordinate with exact double equality, so
        // points that differ by rounding make segments unequal.
        PdfPathSegment segment = (PdfPathSegment)ReflectionCaster.as(obj, PdfPathSegment.class);
        if (segment == null) return false;
        if (segment.getAction() != getAction()) return false;
        if (segment.getPoints().size() != getPoints().size()) return false;
        int pointIndex;
        for (pointIndex = 0; pointIndex < getPoints().size(); pointIndex++)
        if (segment.getPoints().get(pointIndex).getX() != getPoints().get(pointIndex).getX() ||
           segment.getPoints().get(pointIndex).getY() != getPoints().get(pointIndex).getY())
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Mixes only the action and point count, which stays consistent with equals because equal
        // segments always share both. Segments that differ only in coordinates get the same hash.
        return java.util.Objects.hash(getAction(), getPoints().size());
    }

    /**
     * Takes the point two thirds of the way from the given end point toward the quadratic control
     * point, the usual quadratic-to-cubic conversion. Example: start (0,0) and control (3,3) give
     * (2,2), and end (6,0) with the same control gives (4,2).
     */
    private static PdfPoint controlPointFrom(PdfPoint startPoint, PdfPoint curvePoint)
    {
        PointD flatPoint = PointD.lerp(startPoint.getX(), startPoint.getY(),
                curvePoint.getX(), curvePoint.getY(), 0.6666666666666666);
        return new PdfPoint(flatPoint.getX(), flatPoint.getY());
    }

    /**
     * Only CURVE reads lastSegment, which must be a move, line or curve: a null lastSegment fails
     * there, and a close makes getDestinationPoint throw.
     */
    public PdfPathOperation toPdfPathOperation(PdfPathSegment lastSegment)
    {
        switch (getAction())
        {
        case MOVE:
            return PdfPathOperation.moveTo(getPoints().get(0));
        case LINE:
            return PdfPathOperation.lineTo(getPoints().get(0));
        case CURVE:
            PdfPoint startPoint = lastSegment.getDestinationPoint();
            PdfPoint curveControlPoint = getPoints().get(0);
            PdfPoint curvePoint = getPoints().get(1);
            // Both cubic control points come from the one quadratic control point, one measured
            // from each end of the curve.
            PdfPoint controlStartPoint = controlPointFrom(startPoint, curveControlPoint);
            PdfPoint controlEndPoint = controlPointFrom(curvePoint, curveControlPoint);
            return PdfPathOperation.curveTo(controlStartPoint, controlEndPoint,
                    curvePoint);
        case CLOSE:
            return PdfPathOperation.close();
        }
        throw new PdfException(STRINGS[1] + getAction().toString());
    }

    /**
     * The cubic control points are computed from the untransformed points and only then mapped,
     * which relies on the transform keeping the two-thirds proportion.
     */
    public PdfPathOperation toPdfPathOperation(PdfPathSegment lastSegment, PdfTransform transform)
    {
        switch (getAction())
        {
        case MOVE:
            return PdfPathOperation.moveTo(transform.transform(getPoints().get(0)));
        case LINE:
            return PdfPathOperation.lineTo(transform.transform(getPoints().get(0)));
        case CURVE:
            PdfPoint startPoint = lastSegment.getDestinationPoint();
            PdfPoint curveControlPoint = getPoints().get(0);
            PdfPoint curvePoint = getPoints().get(1);

            PdfPoint controlStartPoint = controlPointFrom(startPoint, curveControlPoint);
            PdfPoint controlEndPoint = controlPointFrom(curvePoint, curveControlPoint);

            return PdfPathOperation.curveTo(transform.transform(controlStartPoint),
                    transform.transform(controlEndPoint),
                    transform.transform(curvePoint));
        case CLOSE:
            return PdfPathOperation.close();
        }
        throw new PdfException(STRINGS[2] + getAction().toString());
    }

    /** 
     <summary>
     Appends PDF path operations made from the PdfPathSegments
     to the path operations of the PdfPath.
     </summary>
     <param name="path">the PdfPath</param>
     <param name="segments">the PdfPathSegments</param>
     <returns>the PdfPath</returns>
     */
    public static PdfPath appendToPdfPath(PdfPath path, Iterable<PdfPathSegment> segments)
    {
        // The first segment sees a null predecessor, so the sequence should start with a move
        // rather than a curve.
        PdfPathSegment lastSegment = null;
        for (PdfPathSegment segment : segments)
        {
            // Operations are appended to the path's own list in segment order, and the same path
            // is returned for chaining.
            path.getPathOperations().add(segment.toPdfPathOperation(lastSegment));
            lastSegment = segment;
        }
        return path;
    }

    /**
     * Same walk as appendToPdfPath, but it applies the transform and fills the given list instead
     * of a path.
     */
    public static ArrayList<PdfPathOperation> appendToPdfPathWithTransform(ArrayList<PdfPathOperation> input, PdfTransform transform, Iterable<PdfPathSegment> segments)
    {
        PdfPathSegment lastSegment = null;
        for (PdfPathSegment segment : segments)
        {
            input.add(segment.toPdfPathOperation(lastSegment, transform));
            lastSegment = segment;
        }
        return input;
    }

    /**
     * Builds a new segment from the mapped points. CLOSE has no points, so the same instance is
     * returned.
     */
    public PdfPathSegment transform(PdfTransform transform)
    {
        switch (getAction())
        {
        case MOVE:
            return PdfPathSegment.moveTo(transform.transform(getPoints().get(0)));
        case LINE:
            return PdfPathSegment.lineTo(transform.transform(getPoints().get(0)));
        case CURVE:
            return PdfPathSegment.curveTo(transform.transform(getPoints().get(0)), transform.transform(getPoints().get(1)));
        case CLOSE:
            return this;
        }
        throw new PdfException(STRINGS[3] + getAction().toString());
    }
}
