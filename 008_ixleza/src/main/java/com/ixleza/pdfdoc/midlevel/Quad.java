package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Represents a quadrilateral which isn't necessarily a rectangle.
 */
@AtalaInternal
public class Quad {
	Point2D.Float p1, p2, p3, p4;

	public Quad(Rectangle2D.Float r) {
		float ry1 = (float)Math.min(r.getY(), r.getY() + r.getHeight());
		float ry2 = (float)Math.max(r.getY(), r.getY() + r.getHeight());
		float rx1 = (float)Math.min(r.getX(), r.getX() + r.getWidth());
		float rx2 = (float)Math.max(r.getX(), r.getX() + r.getWidth());
		p1 = new Point2D.Float(rx1, ry1);
		p2 = new Point2D.Float(rx2, ry1);
		p3 = new Point2D.Float(rx2, ry2);
		p4 = new Point2D.Float(rx1, ry2);
	}

	public Quad(Point2D.Float ip1, Point2D.Float ip2, Point2D.Float ip3,
		Point2D.Float ip4)
	{
		p1 = (Point2D.Float)ip1.clone();
		p2 = (Point2D.Float)ip2.clone();
		p3 = (Point2D.Float)ip3.clone();
		p4 = (Point2D.Float)ip4.clone();
	}

	/**
	 * Initialize this Quad from an array of eight coordinates.
	 * @param coords the array of coordinates to use
	 */
	public Quad(float[] coords)
	{
		if (coords.length != 8)
			throw new IllegalArgumentException(_messages[1]);
		p1 = new Point2D.Float(coords[0], coords[1]);
		p2 = new Point2D.Float(coords[2], coords[3]);
		p3 = new Point2D.Float(coords[4], coords[5]);
		p4 = new Point2D.Float(coords[6], coords[7]);
	}

	/**
	 * Initialize this Quad from an array of eight coordinates.
	 * @param coords the array of coordinates to use
	 */
	public Quad(double[] coords)
	{
		if (coords.length != 8)
			throw new IllegalArgumentException(_messages[0]);
		p1 = new Point2D.Float((float)coords[0], (float)coords[1]);
		p2 = new Point2D.Float((float)coords[2], (float)coords[3]);
		p3 = new Point2D.Float((float)coords[4], (float)coords[5]);
		p4 = new Point2D.Float((float)coords[6], (float)coords[7]);
	}

	/**
	 * Initialize this Quad from an array of eight coordinates.
	 * @param coords the array of coordinates to use
	 * @param i the index of the first coordinate
	 */
	public Quad(double[] coords, int i)
	{
		if (coords.length - i < 8)
			throw new IllegalArgumentException(_messages[2]);
		p1 = new Point2D.Float((float)coords[i + 0], (float)coords[i + 1]);
		p2 = new Point2D.Float((float)coords[i + 2], (float)coords[i + 3]);
		p3 = new Point2D.Float((float)coords[i + 4], (float)coords[i + 5]);
		p4 = new Point2D.Float((float)coords[i + 6], (float)coords[i + 7]);
	}

	/**
	 * Gets the bounding box for this Quad.
	 * @return a bounding box for this Quad
	 */
	public Rectangle2D.Float getBounds() {
		float x1 = (float)Math.min(Math.min(p1.getX(), p2.getX()), Math.min(p3.getX(), p4.getX()));
		float y1 = (float)Math.min(Math.min(p1.getY(), p2.getY()), Math.min(p3.getY(), p4.getY()));
		float x2 = (float)Math.max(Math.max(p1.getX(), p2.getX()), Math.max(p3.getX(), p4.getX()));
		float y2 = (float)Math.max(Math.max(p1.getY(), p2.getY()), Math.max(p3.getY(), p4.getY()));
		return new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1);
	}

	public final Point2D.Float getP1() {
		return p1;
	}

	public final void setP1(Point2D.Float p1) {
		this.p1 = p1;
	}

	public final Point2D.Float getP2() {
		return p2;
	}

	public final void setP2(Point2D.Float p2) {
		this.p2 = p2;
	}

	public final Point2D.Float getP3() {
		return p3;
	}

	public final void setP3(Point2D.Float p3) {
		this.p3 = p3;
	}

	public final Point2D.Float getP4() {
		return p4;
	}

	public final void setP4(Point2D.Float p4) {
		this.p4 = p4;
	}

	final private static String[] _messages = {
		decode(""),
		decode(""),
		decode("")
	};

	// messages are stored XOR-encoded with a five-value repeating key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 115; break;
				case 1: key = 68; break;
				case 2: key = 41; break;
				case 3: key = 30; break;
				default: key = 7; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
