/*
 * Holds a size and a center point; setCenter stores the given Point2 object itself.
 */
package com.fennovex.barcodereader.inner;

public class Marker
{
	private Dimension size;
	private Point2 center;

	public Marker(Dimension size)
	{
		// Copies the fields, so later changes to the argument do not affect this marker.
		this.size = new Dimension(size.width, size.height);
		this.center = new Point2(size.width, size.height);
	}

	public Marker(int width, int height)
	{
		this.size = new Dimension(width, height);
		this.center = new Point2(width, height);
	}

	public void setCenter(Point2 point2)
	{
		this.center = point2;
	}

	public Dimension getSize()
	{
		return size;
	}

	public Point2 getCenter()
	{
		return center;
	}
}
