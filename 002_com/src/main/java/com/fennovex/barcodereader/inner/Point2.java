/*
 * Mutable point with double coordinates and two Euclidean distance overloads, one taking another
 * point and one taking raw x and y.
 */
package com.fennovex.barcodereader.inner;

public class Point2
{
	public double pointX;
	public double pointY;

	public Point2(double x, double y)
	{
		this.pointX = x;
		this.pointY = y;
	}

	public double distanceTo(Point2 pt)
	{
		return Math.sqrt((this.pointX - pt.pointX) * (this.pointX - pt.pointX) + (this.pointY - pt.pointY) * (this.pointY - pt.pointY));
	}

	public double distanceTo(double x, double y)
	{
		return Math.sqrt((this.pointX - x) * (this.pointX - x) + (this.pointY - y) * (this.pointY - y));
	}
}
