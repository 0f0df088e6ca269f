/*
 * Copies the given points into a list and yields them, in array order, to for-each loops over a
 * PolygonF's points.
 */
package com.ixleza.ocr.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/** The points of a PolygonF */
public class PointFCollection implements Iterable<PointF>
{
	private ArrayList<PointF> points;

	public PointFCollection(PointF[] points)
	{
		// Copying into a new list means later changes to the caller's array don't reach this
		// collection.
		this.points = new ArrayList<PointF>(Arrays.asList(points));
	}

	public Iterator<PointF> iterator()
	{
		return points.iterator();
	}
}
