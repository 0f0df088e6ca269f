package com.ixleza.pdfdoc.geometry;

/**
 * A point in PDF user space.
 */
public class PdfPoint implements java.io.Serializable {
	private final double x;
	private final double y;

	public PdfPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public PdfPoint(PdfPoint other) {
		this(other.x, other.y);
	}

	private static final PdfPoint EMPTY = new PdfPoint(0, 0);

	/**
	 * @return the one empty point (0, 0): a point not set compares equal to it
	 *         by reference
	 */
	public static PdfPoint empty() {
		return EMPTY;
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
