/*
 * Models a segment between two mutable Point2 endpoints, with geometry on the infinite line
 * through them: perpendicular projection, point distance, clipping to a rectangle and extending
 * toward another segment's ends. projectPoint feeds distanceToPoint and snapEndpoint, and
 * alignWith calls snapEndpoint once per endpoint of the other segment. translate, clipToRect and
 * the setters change the endpoint objects in place, and getStart and getEnd return those same
 * objects, so their holders see every change.
 */
package com.fennovex.barcodereader.inner;

public class LineSegment
{
	private Point2 start;
	private Point2 end;

	public LineSegment(double x1, double y1, double x2, double y2)
	{
		start = new Point2(x1, y1);
		end = new Point2(x2, y2);
	}

	public Rectangle2 getBounds()
	{
		// Each coordinate is truncated to int before min and abs, so start (1.7, 5.2) and end
		// (4.9, 2.1) give left 1, top 2, width 3, height 3.
		return new Rectangle2(Math.min((int) getStartX(), (int) getEndX()), Math.min((int) getStartY(), (int) getEndY()), Math.abs((int) getStartX() - (int) getEndX()), Math.abs((int) getStartY() - (int) getEndY()));
	}

	public double distanceToPoint(Point2 point)
	{
		// Distance to the infinite line, not clamped to the segment: start (0,0), end (4,0) and
		// point (9,3) give 3.
		return this.projectPoint(point).distanceTo(point);
	}

	// Perpendicular projection of the point onto the line through start and end
	private Point2 projectPoint(Point2 point)
	{
		double d1 = this.start.pointX - this.end.pointX;
		double d2 = this.start.pointY - this.end.pointY;
		double d3 = d1 * d1;
		double d4 = d2 * d2;
		double d5 = d1 * d2;
		double d6 = d3 + d4;
		// Expands start + ((p - start)·d / |d|²) d with d = start - end; start (0,0), end (4,0),
		// point (1,3) give d6 16 and result (1,0). When start equals end, d6 is 0 and both
		// coordinates become NaN.
		double pointx = (d4 * this.start.pointX + d3 * point.pointX + d5 * (point.pointY - this.start.pointY)) / d6;
		double pointy = (d3 * this.start.pointY + d4 * point.pointY + d5 * (point.pointX - this.start.pointX)) / d6;

		return new Point2(pointx, pointy);
	}

	public void translate(int x, int y)
	{
		// Moves the shared endpoint objects, so references taken from getStart and getEnd move
		// too.
		this.start.pointX += x;
		this.start.pointY += y;
		this.end.pointX += x;
		this.end.pointY += y;
	}

	public void clipToRect(Rectangle2 rect)
	{
		// Candidates default to the current endpoints, so an endpoint keeps its value when none of
		// its edges is crossed within range.
		Point2 newStart = new Point2(this.start.pointX, this.start.pointY);
		Point2 newEnd = new Point2(this.end.pointX, this.end.pointY);

		// The signs of dx and dy pick the two edges that can give the new start and the two that
		// can give the new end; crossings come from the infinite line, so an endpoint inside the
		// rectangle is still moved out to an edge.
		if (this.start.pointX < this.end.pointX)
		{
			// x and y increasing: start from the left or top edge, end from the right or bottom.
			// Example: start (0,0), end (10,10), rect left 2, top 1, width 5, height 6 give start
			// (2,2), a top crossing at x 1 out of range, and end (7,7).
			if (this.start.pointY < this.end.pointY)
			{
				// y at x = rect.left from end.y - (end.x - x) * dy / dx; a later in-range crossing
				// overrides an earlier one, so at a corner the top or bottom edge wins.
				double d = this.end.pointY - (this.end.pointX - rect.left) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newStart = new Point2(rect.left, d);
				}

				d = this.end.pointX - (this.end.pointY - rect.top) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newStart = new Point2(d, rect.top);
				}

				d = this.end.pointY - (this.end.pointX - (rect.left + rect.width)) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newEnd = new Point2(rect.left + rect.width, d);
				}

				d = this.end.pointX - (this.end.pointY - (rect.top + rect.height)) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newEnd = new Point2(d, rect.top + rect.height);
				}
			}
			else if (this.start.pointY > this.end.pointY)
			{
				// x increasing, y decreasing: start from the left or bottom edge, end from the
				// right or top.
				double d = this.end.pointY - (this.end.pointX - rect.left) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newStart = new Point2(rect.left, d);
				}

				d = this.end.pointX - (this.end.pointY - (rect.top + rect.height)) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newStart = new Point2(d, rect.top + rect.height);
				}

				d = this.end.pointY - (this.end.pointX - (rect.left + rect.width)) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newEnd = new Point2(rect.left + rect.width, d);
				}

				d = this.end.pointX - (this.end.pointY - rect.top) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newEnd = new Point2(d, rect.top);
				}
			}
			else
			{
				// x increasing, y constant: start on the left edge, end on the right, and dy of 0
				// keeps y at end.y.
				double d = this.end.pointY - (this.end.pointX - rect.left) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newStart = new Point2(rect.left, d);
				}

				d = this.end.pointY - (this.end.pointX - (rect.left + rect.width)) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newEnd = new Point2(rect.left + rect.width, d);
				}
			}
		}
		else if (this.start.pointX > this.end.pointX)
		{
			if (this.start.pointY < this.end.pointY)
			{
				// x decreasing, y increasing: start from the right or top edge, end from the left
				// or bottom.
				double d = this.end.pointY - (this.end.pointX - (rect.left + rect.width)) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newStart = new Point2(rect.left + rect.width, d);
				}

				d = this.end.pointX - (this.end.pointY - rect.top) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newStart = new Point2(d, rect.top);
				}

				d = this.end.pointY - (this.end.pointX - rect.left) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newEnd = new Point2(rect.left, d);
				}

				d = this.end.pointX - (this.end.pointY - (rect.top + rect.height)) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newEnd = new Point2(d, rect.top + rect.height);
				}
			}
			else if (this.start.pointY > this.end.pointY)
			{
				// x and y decreasing: start from the right or bottom edge, end from the left or
				// top.
				double d = this.end.pointY - (this.end.pointX - (rect.left + rect.width)) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newStart = new Point2(rect.left + rect.width, d);
				}

				d = this.end.pointX - (this.end.pointY - (rect.top + rect.height)) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newStart = new Point2(d, rect.top + rect.height);
				}

				d = this.end.pointY - (this.end.pointX - rect.left) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newEnd = new Point2(rect.left, d);
				}

				d = this.end.pointX - (this.end.pointY - rect.top) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newEnd = new Point2(d, rect.top);
				}
			}
			else
			{
				// x decreasing, y constant: start on the right edge, end on the left.
				double d = this.end.pointY - (this.end.pointX - (rect.left + rect.width)) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newStart = new Point2(rect.left + rect.width, d);
				}

				d = this.end.pointY - (this.end.pointX - rect.left) * (this.end.pointY - this.start.pointY) / (this.end.pointX - this.start.pointX);

				if (d >= rect.top && d <= rect.top + rect.height)
				{
					newEnd = new Point2(rect.left, d);
				}
			}
		}
		else
		{
			if (this.start.pointY < this.end.pointY)
			{
				// dx is 0, so x stays at end.x: start on the top edge, end on the bottom.
				double d = this.end.pointX - (this.end.pointY - rect.top) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newStart = new Point2(d, rect.top);
				}

				d = this.end.pointX - (this.end.pointY - (rect.top + rect.height)) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newEnd = new Point2(d, rect.top + rect.height);
				}
			}
			else if (this.start.pointY > this.end.pointY)
			{
				// dx is 0 with y decreasing: start on the bottom edge, end on the top.
				double d = this.end.pointX - (this.end.pointY - (rect.top + rect.height)) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newStart = new Point2(d, rect.top + rect.height);
				}

				d = this.end.pointX - (this.end.pointY - rect.top) * (this.end.pointX - this.start.pointX) / (this.end.pointY - this.start.pointY);

				if (d >= rect.left && d <= rect.left + rect.width)
				{
					newEnd = new Point2(d, rect.top);
				}
			}
			else
			{
				// Start and end coincide, so there is no direction and the segment is left
				// unchanged instead of dividing zero by zero.
				return;
			}

		}

		// Writes into the existing endpoint objects rather than replacing them.
		this.start.pointX = newStart.pointX;
		this.start.pointY = newStart.pointY;
		this.end.pointX = newEnd.pointX;
		this.end.pointY = newEnd.pointY;
	}

	public void alignWith(LineSegment ls)
	{
		Point2 pt = ls.getStart();

		// The second snap works on the endpoints as the first snap left them.
		this.snapEndpoint(pt);
		pt = ls.getEnd();
		this.snapEndpoint(pt);
	}

	// Extends the segment to the projection of the point when it lies beyond one end
	private void snapEndpoint(Point2 pt)
	{
		Point2 point = this.projectPoint(pt);
		double length1 = point.distanceTo(this.start);
		double length2 = point.distanceTo(this.end);
		double length3 = this.start.distanceTo(this.end);

		// Start (0,0), end (4,0), point (6,1) projects to (6,0): 6 from start, 2 from end, length
		// 4, so end moves to (6,0). A projection between the ends changes nothing.
		if (length1 > length3 && length1 > length2)
		{
			this.end.pointX = point.pointX;
			this.end.pointY = point.pointY;
		}
		else if (length2 > length3 && length2 > length1)
		{
			this.start.pointX = point.pointX;
			this.start.pointY = point.pointY;
		}
	}

	public Point2 getStart()
	{
		return this.start;
	}

	public double getStartX()
	{
		return this.start.pointX;
	}

	public void setStartX(double x)
	{
		this.start.pointX = x;
	}

	public double getStartY()
	{
		return this.start.pointY;
	}

	public void setStartY(double y)
	{
		this.start.pointY = y;
	}

	public Point2 getEnd()
	{
		return this.end;
	}

	public double getEndX()
	{
		return this.end.pointX;
	}

	public void setEndX(double x)
	{
		this.end.pointX = x;
	}

	public double getEndY()
	{
		return this.end.pointY;
	}

	public void setEndY(double y)
	{
		this.end.pointY = y;
	}
}
