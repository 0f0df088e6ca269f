/*
 * Wraps an array of `PointF` in a `PointFCollection` and derives an axis-aligned bounding
 * rectangle by scanning that collection once each for min X, max X, min Y and max Y. The getters
 * expose the live collection, so points changed through it affect later bounds.
 */
package com.ixleza.ocr.utils;

import java.awt.geom.Rectangle2D;

/** A polygon made of floating-point points */
public class PolygonF
{
	/** Get a rectangle which bounds this polygon */
	public Rectangle2D.Float getBounds()
	{
		final double kDefaultMinValue = 32767;
		final double kDefaultMaxValue = -1;

		double minX = kDefaultMinValue;
		double minY = kDefaultMinValue;
		double maxX = kDefaultMaxValue;
		double maxY = kDefaultMaxValue;

		minX = this.getMinX();
		maxX = this.getMaxX();
		minY = this.getMinY();
		maxY = this.getMaxY();

		// Example: points (1,2), (4,6), (3,3) give min (1,2) and max (4,6), so the result is x=1,
		// y=2, width 3, height 4. Collinear points such as (0,0) and (5,0) have `minY == maxY` and
		// fall through to the empty rectangle.
		if(minX < maxX && minY < maxY)
		{
			return new Rectangle2D.Float((float)minX, (float)minY, (float)(maxX - minX), (float)(maxY - minY));
		}

		// Points that do not span an area yield an empty rectangle.
		return new Rectangle2D.Float();
	}

	/**
	 * A linear scan from a large sentinel; with no points the sentinel is returned. It stays above
	 * the max sentinel, so `getBounds` yields an empty rectangle.
	 */
	private double getMinX()
	{
		final double xMax = 9999999;

		double minX = xMax;

		for(PointF point : m_points)
		{
			if(point.getX() < minX)
			{
				minX = point.getX();
			}
		}

		return minX;
	}

	private double getMinY()
	{
		final double yMax = 999999;

		double minY = yMax;

		for(PointF point : m_points)
		{
			if(point.getY() < minY)
			{
				minY = point.getY();
			}
		}

		return minY;
	}

	/**
	 * Starts from a large negative sentinel, so any real coordinate above it replaces it on the
	 * first comparison.
	 */
	private double getMaxX()
	{
		final double xMax = -9999999;

		double maxX = xMax;

		for(PointF point : m_points)
		{
			if(point.getX() > maxX)
			{
				maxX = point.getX();
			}
		}

		return maxX;
	}

	private double getMaxY()
	{
		final double yMax = -9999999;

		double maxY = yMax;

		for(PointF point : m_points)
		{
			if(point.getY() > maxY)
			{
				maxY = point.getY();
			}
		}

		return maxY;
	}

	public boolean isRectangular()
	{

		boolean result = false;

		return result;
	}

	/** The constructor */
	public PolygonF(PointF[] polygon)
	{
		// The array is handed to `PointFCollection`; bounds are computed from that collection on
		// each call and are not cached.
		m_points = new PointFCollection(polygon);
	}

	private PointFCollection m_points = null;

	/** Get the reference to the underlying points */
	public PointFCollection getPoints()
	{
		// Returns the field itself, so a caller holding this reference sees, and can alter, the
		// points used by `getBounds`.
		return m_points;
	}

}
