package com.ixleza.pdfdoc.geometry;

import com.ixleza.products.AtalaInternal;

/**
 * A point of doubles, for computations on path points.
 */
@AtalaInternal
public class PointD {
	private final double x;
	private final double y;

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	/**
	 * @return the point at fraction t of the way from (x0, y0) to (x1, y1)
	 */
	public static PointD lerp(double x0, double y0, double x1, double y1, double t) {
		return new PointD(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t);
	}
}
