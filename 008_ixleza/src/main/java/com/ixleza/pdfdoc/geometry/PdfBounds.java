package com.ixleza.pdfdoc.geometry;

/**
 * A rectangle in PDF user space, from its lower left corner.
 */
public class PdfBounds {
	private final double left;
	private final double bottom;
	private final double width;
	private final double height;

	public PdfBounds(double left, double bottom, double width, double height) {
		this.left = left;
		this.bottom = bottom;
		this.width = width;
		this.height = height;
	}

	public PdfBounds(PdfBounds other) {
		this(other.left, other.bottom, other.width, other.height);
	}

	public static PdfBounds empty() {
		return new PdfBounds(0, 0, 0, 0);
	}

	public final double getLeft() {
		return left;
	}

	public final double getBottom() {
		return bottom;
	}

	public final double getWidth() {
		return width;
	}

	public final double getHeight() {
		return height;
	}

	public final double getRight() {
		return left + width;
	}

	public final double getTop() {
		return bottom + height;
	}

	/**
	 * @return true when the rectangle has no area
	 */
	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	/**
	 * @return true when the other rectangle lies within this one; an empty
	 *         rectangle lies within any
	 */
	public boolean contains(PdfBounds other) {
		return other.isEmpty() || other.left >= left && other.bottom >= bottom && other.getRight() <= getRight()
				&& other.getTop() <= getTop();
	}

	@Override
	public String toString() {
		return "[" + left + " " + bottom + " " + getRight() + " " + getTop() + "]";
	}
}
