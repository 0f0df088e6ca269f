package com.ixleza.ocr.utils;

import java.awt.geom.Point2D;

public class PointF extends Point2D
{	
	private double x;
	private double y;

	/** Get the X value */
	public double getX()
	{
		return x;
	}
	
	/** Get the Y value */
	public double getY()
	{
		return y;
	}

	/** Set the location coords */
	public void setLocation(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public PointF(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
}
