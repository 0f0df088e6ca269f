package com.ixleza.pdfdoc.geometry;

/**
 * A point in PDF user space.
 */
public class PdfPoint {
	private final double x;
	private final double y;

	public PdfPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public PdfPoint(PdfPoint other) {
		this(other.x, other.y);
	}

	public static PdfPoint empty() {
		return new PdfPoint(0, 0);
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	public PdfPoint plus(PdfPoint other) {
		return new PdfPoint(x + other.x, y + other.y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
