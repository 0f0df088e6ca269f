/*
 * Builds the arc as a PdfPath of cubic Bezier curves around center and renders that path. The
 * outline colour and line width go up to PdfBaseShape.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * An arc of a circle, stroked counterclockwise from a start angle to an end
 * angle (in degrees, 0 pointing right).
 */
public class PdfArc extends PdfBaseShape
{
	private static final long serialVersionUID = 1L;

	private final PdfPoint center;
	private final double radius;
	private final double startAngle;
	private final double endAngle;

	public PdfArc(PdfPoint center, double radius, double startAngle, double endAngle, PdfColor outlineColor,
			double lineWidth)
	{
		super(outlineColor, lineWidth);
		if (center == null)
			throw new IllegalArgumentException();
		this.center = center;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	@Override
	protected void drawShape(PdfPageRenderer renderer)
	{
		// Brings the sweep into (0, 360]. For example, start 300 and end 30 give -270 % 360 =
		// -270, plus 360 = 90. Equal angles give 0, which becomes a full circle of 360.
		double sweep = (endAngle - startAngle) % 360;
		if (sweep <= 0)
			sweep += 360;
		// one Bezier curve for each part of at most 90 degrees
		int parts = (int) Math.ceil(sweep / 90);
		double step = Math.toRadians(sweep / parts);
		// The control-point distance for a circular arc of angle θ is 4/3·tan(θ/4)·r; for 90
		// degrees that is about 0.552·r.
		double k = 4.0 / 3.0 * Math.tan(step / 4) * radius;
		double a = Math.toRadians(startAngle);
		PdfPath path = new PdfPath(this);
		path.moveTo(pointAt(a, radius));
		for (int i = 0; i < parts; i++, a += step)
		{
			double b = a + step;
			// Control points lie along the tangents. At a the tangent is (-sin a, cos a); at b it
			// is reversed, so the second handle points back toward a.
			path.curveTo(pointAt(a, radius).plus(new PdfPoint(-k * Math.sin(a), k * Math.cos(a))),
					pointAt(b, radius).plus(new PdfPoint(k * Math.sin(b), -k * Math.cos(b))), pointAt(b, radius));
		}
		path.render(renderer);
	}

	private PdfPoint pointAt(double angle, double r)
	{
		return new PdfPoint(r * Math.cos(angle), r * Math.sin(angle)).plus(center);
	}
}
