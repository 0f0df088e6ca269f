/*
 * Holds horizontal and vertical resolution as doubles together with a ResolutionUnit; the int
 * constructor just widens its arguments.
 */
package com.ixleza.imaging;

/**
 * Class to hold resolution info.
 */
public class Dpi 
{
	private double xDpi;
	private double yDpi;
	private ResolutionUnit units;
	
	public Dpi(int x, int y, ResolutionUnit u) 
	{
		xDpi = x;
		yDpi = y;
		units = u;
	}

	public Dpi(double x, double y, ResolutionUnit u) 
	{
		xDpi = x;
		yDpi = y;
		units = u;
	}

	public final double getX() 
	{
		return xDpi;
	}

	public final double getY() 
	{
		return yDpi;
	}

	public final ResolutionUnit getUnits() 
	{
		return units;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (obj == null)
			return false;

		if (this == obj)
			return true;

		if (!(obj instanceof Dpi))
			return false;

		Dpi val = (Dpi) obj;
		// Resolutions must match exactly as doubles, and the units must be the same reference.
		return val.xDpi == xDpi && val.yDpi == yDpi && val.units == units;
	}

	@Override
	public int hashCode() 
	{
		// Both values are truncated before the XOR, so 300.2 and 300.7 hash alike; equal objects
		// still hash alike. A null unit makes this throw NullPointerException.
		return (int) xDpi ^ (int) yDpi ^ units.getValue();
	}
	
	@Override
	public Object clone() 
	{
		// Builds a new Dpi from the same three fields rather than calling super.clone.
		return new Dpi(xDpi, yDpi, units);
	}
}
