package com.ixleza.pdfdoc.geometry;

/**
 * An affine transformation [a b c d e f] of PDF user space: a point (x, y)
 * goes to (a x + c y + e, b x + d y + f).
 */
public class PdfTransform {
	private double[] m;

	public PdfTransform(double[] matrix) {
		m = matrix.clone();
	}

	public static PdfTransform identity() {
		return new PdfTransform(new double[] { 1, 0, 0, 1, 0, 0 });
	}

	public static PdfTransform scale(double factor) {
		return scale(factor, factor);
	}

	public static PdfTransform scale(double xFactor, double yFactor) {
		return new PdfTransform(new double[] { xFactor, 0, 0, yFactor, 0, 0 });
	}

	public static PdfTransform translate(double x, double y) {
		return new PdfTransform(new double[] { 1, 0, 0, 1, x, y });
	}

	/**
	 * @param angle counterclockwise, in radians
	 */
	public static PdfTransform rotate(double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		return new PdfTransform(new double[] { cos, sin, -sin, cos, 0, 0 });
	}

	/**
	 * @param xSkew angle of the x axis, in radians
	 * @param ySkew angle of the y axis, in radians
	 */
	public static PdfTransform skew(double xSkew, double ySkew) {
		return new PdfTransform(new double[] { 1, Math.tan(xSkew), Math.tan(ySkew), 1, 0, 0 });
	}

	/**
	 * @return the six numbers [a b c d e f]
	 */
	public double[] getMatrix() {
		return m;
	}

	/**
	 * Puts the other transformation before this one (as the PDF operator cm
	 * does with the current matrix): this becomes other × this.
	 */
	public void concat(PdfTransform other) {
		double[] o = other.m;
		m = new double[] { o[0] * m[0] + o[1] * m[2], o[0] * m[1] + o[1] * m[3], o[2] * m[0] + o[3] * m[2],
				o[2] * m[1] + o[3] * m[3], o[4] * m[0] + o[5] * m[2] + m[4], o[4] * m[1] + o[5] * m[3] + m[5] };
	}

	public PdfPoint transform(PdfPoint p) {
		return new PdfPoint(m[0] * p.getX() + m[2] * p.getY() + m[4], m[1] * p.getX() + m[3] * p.getY() + m[5]);
	}

	public boolean isInvertable() {
		return m[0] * m[3] - m[1] * m[2] != 0;
	}

	public boolean isIdentity() {
		return m[0] == 1 && m[1] == 0 && m[2] == 0 && m[3] == 1 && m[4] == 0 && m[5] == 0;
	}

	public PdfTransform getInverse() {
		double det = m[0] * m[3] - m[1] * m[2];
		return new PdfTransform(new double[] { m[3] / det, -m[1] / det, -m[2] / det, m[0] / det,
				(m[2] * m[5] - m[3] * m[4]) / det, (m[1] * m[4] - m[0] * m[5]) / det });
	}
}
