/*
 * Defines a circle shape with a center and a radius. drawShape builds a path that carries this
 * shape's styling, then has the static drawEllipse trace it as four cubic Bezier arcs, one per
 * quarter, and renders the path. drawEllipse takes separate x and y radii, so callers can reuse it
 * for ellipses. It depends on BEZIER_FACTOR, which is set when the class is initialised.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

public class PdfCircle extends PdfBaseShape
{
	public PdfCircle(PdfPoint center, double radius, PdfColor outlineColor, double lineWidth, PdfColor fillColor)
	{
		super(outlineColor, lineWidth, fillColor);
		setCenter(center);
		setRadius(radius);
	}

	/**
	 * These two overloads take no fill color, and both reject a null outline color after the
	 * superclass constructor has run.
	 */
	public PdfCircle(PdfPoint center, double radius, PdfColor outlineColor, double lineWidth)
	{
		super(outlineColor, lineWidth);

		if (outlineColor == null)
		{
			throw new IllegalArgumentException(strings[0]);
		}
		
		setCenter(center);
		setRadius(radius);
	}

	public PdfCircle(PdfPoint center, double radius, PdfColor outlineColor)
	{
		super(outlineColor);

		if (outlineColor == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}

		setCenter(center);
		setRadius(radius);
	}

	/**
	 * The copy gets a new PdfPoint built from the source's center rather than sharing the same
	 * reference.
	 */
	public PdfCircle(PdfCircle shape)
	{
		super(shape);
		center = new PdfPoint(shape.center);
		radius = shape.radius;
	}

	/**
	 * Builds a zero-radius circle at the empty point with a black outline.
	 */
	public PdfCircle()
	{
		this(PdfPoint.empty(), 0, PdfColorFactory.fromGray(0));
	}

	private PdfPoint center;
	public final PdfPoint getCenter()
	{
		return center;
	}

	/**
	 * Stores the given point itself, not a new one, and rejects null. The radius setter below
	 * performs no range check.
	 */
	public final void setCenter(PdfPoint value)
	{
		if (value == null)
			throw new IllegalArgumentException(strings[2]);
		center = value;
	}

	private double radius;
	public final double getRadius()
	{
		return radius;
	}

	public final void setRadius(double value)
	{
		radius = value;
	}

	private static final long serialVersionUID = 1L;

	@Override
	protected void drawShape(PdfPageRenderer renderer)
	{
		drawEllipse(new PdfPath(this), getRadius(), getRadius(), getCenter()).render(renderer);
	}

	/**
	 * Scales each radius to set how far the control points sit from the quarter points. It is
	 * assigned in the static block below.
	 */
	private static double BEZIER_FACTOR;


	@AtalaInternal
	public static PdfPath drawEllipse(PdfPath path, double radiusX, double radiusY, PdfPoint center)
	{
		double bezierFactorX = radiusX * BEZIER_FACTOR;
		double bezierFactorY = radiusY * BEZIER_FACTOR;

		path.moveTo(new PdfPoint(-radiusX, 0).plus(center));
		path.curveTo(
			new PdfPoint(-radiusX, bezierFactorY).plus(center),
			new PdfPoint(-bezierFactorX, radiusY).plus(center),
			new PdfPoint(0, radiusY).plus(center));
		path.curveTo(
			new PdfPoint(bezierFactorX, radiusY).plus(center),
			new PdfPoint(radiusX, bezierFactorY).plus(center),
			new PdfPoint(radiusX, 0).plus(center));
		path.curveTo(
			new PdfPoint(radiusX, -bezierFactorY).plus(center),
			new PdfPoint(bezierFactorX, -radiusY).plus(center),
			new PdfPoint(0, -radiusY).plus(center));
		path.curveTo(
			new PdfPoint(-bezierFactorX, -radiusY).plus(center),
			new PdfPoint(-radiusX, -bezierFactorY).plus(center),
			new PdfPoint(-radiusX, 0).plus(center));

		return path;
	}

	private static final String strings[];
	static
	{
		String[] strs = new String[3];
		String[] encoded = { "", "", "" };
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			// Strings of at most one character only have their first character decoded
			if (chars.length == 1)
			{
				chars[0] ^= 9;
			}
			else
			{
				for (int index = 0; index < chars.length; index++)
				{
					int key;
					switch (index % 5)
					{
					case 0:
						key = 9;
						break;
					case 1:
						key = 91;
						break;
					case 2:
						key = 85;
						break;
					case 3:
						key = 58;
						break;
					default:
						key = 123;
						break;
					}
					chars[index] ^= key;
				}
			}
			strs[n] = new String(chars).intern();
		}
		strings = strs;
		// Set here rather than at its declaration, so it holds this value once class
		// initialisation has finished.
		BEZIER_FACTOR = 0.551784;
	}

}
