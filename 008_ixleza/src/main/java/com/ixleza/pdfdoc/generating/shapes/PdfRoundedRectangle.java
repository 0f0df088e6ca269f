package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

public class PdfRoundedRectangle extends PdfBaseShape
{

	/**
	 * Instantiates a new outline-only instruction rounded rectangle.
	 * 
	 * @param bounds
	 *            The bounds of the rectangle.
	 * @param curveRadius
	 *            Radius of the rounded corner.
	 * @param outlineColor
	 *            Color of the outline.
	 * @param outlineWidth
	 *            Width of the outline.
	 */
	public PdfRoundedRectangle(PdfBounds bounds, double curveRadius,
			PdfColor outlineColor, double outlineWidth)
	{
		this(bounds, curveRadius, null, outlineColor, outlineWidth);
	}

	/**
	 * Instantiates a new instruction rounded rectangle.
	 * 
	 * @param bounds
	 *            The bounds of the rectangle.
	 * @param curveRadius
	 *            Radius of the rounded corner.
	 * @param fillColor
	 *            Color of the fill.
	 * @param outlineColor
	 *            Color of the outline.
	 * @param outlineWidth
	 *            Width of the outline.
	 */
	public PdfRoundedRectangle(PdfBounds bounds, double curveRadius,
			PdfColor fillColor, PdfColor outlineColor, double outlineWidth)
	{
		super(outlineColor, outlineWidth, fillColor);
		this.setBounds(bounds);
		this.setCurveRadius(curveRadius);
	}

	/**
	 * Instantiates a new filled instruction rounded rectangle without an
	 * outline color and with an outline width of 1.0.
	 * 
	 * @param bounds
	 *            The bounds of the rectangle.
	 * @param curveRadius
	 *            Radius of the rounded corner.
	 * @param fillColor
	 *            Color of the fill.
	 */
	public PdfRoundedRectangle(PdfBounds bounds, double curveRadius,
			PdfColor fillColor)
	{
		this(bounds, curveRadius, fillColor, null, 1.0);
	}

	/**
	 * Instantiates a new instruction rounded rectangle.
	 * 
	 * @param roundedRectangle
	 *            The rounded rectangle to copy.
	 */
	public PdfRoundedRectangle(PdfRoundedRectangle roundedRectangle)
	{
		super(roundedRectangle);

		this._bounds = new PdfBounds(roundedRectangle._bounds);

		this._curveRadius = roundedRectangle._curveRadius;
	}
	
	public PdfRoundedRectangle()
	{
		this(PdfBounds.empty(), 0, PdfColorFactory.fromGray(0));
	}

	/** The rectangle bounds. */
	private PdfBounds _bounds;

	/**
	 * Gets the bounds.
	 * 
	 * @return The coordinates of the rounded rectangle.
	 */
	public final PdfBounds getBounds()
	{
		return _bounds;
	}

	/**
	 * Sets the bounds.
	 * 
	 * @param value
	 *            The coordinates of the rounded rectangle.
	 */
	public final void setBounds(PdfBounds value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException(message);
		}
		_bounds = value;
	}

	/** Radius of the rounded corners. */
	private double _curveRadius;

	/**
	 * Gets the radius of the curved paths.
	 * 
	 * @return Radius of the rounded corner.
	 */
	public final double getCurveRadius()
	{
		return _curveRadius;
	}

	/**
	 * Sets the radius of the curved paths.
	 * 
	 * @param value
	 *            Radius of the rounded corner.
	 */
	public final void setCurveRadius(double value)
	{
		_curveRadius = value;
	}

	@Override
	protected void drawShape(PdfPageRenderer destinationPage)
	{
		PdfPath rectangle = new PdfPath(this);

		double curveToValue = 0.5522847498 * this.getCurveRadius();

		PdfPoint startingPoint = new PdfPoint(this.getBounds().getLeft(), this
				.getBounds().getBottom());

		rectangle.moveTo(new PdfPoint(0, this.getCurveRadius()).plus(startingPoint));

		rectangle.lineTo(new PdfPoint(0, this.getBounds().getHeight()
				- this.getCurveRadius()).plus(startingPoint));
		rectangle.curveTo(
				new PdfPoint(0, this.getBounds().getHeight()
						- this.getCurveRadius() + curveToValue).plus(startingPoint),
				new PdfPoint(this.getCurveRadius() - curveToValue, this
						.getBounds().getHeight()).plus(startingPoint),
				new PdfPoint(this.getCurveRadius(), this.getBounds().getHeight()).plus(startingPoint));

		rectangle.lineTo(new PdfPoint(this.getBounds().getWidth()
				- this.getCurveRadius(), this.getBounds().getHeight()).plus(startingPoint));
		rectangle.curveTo(
				new PdfPoint(this.getBounds().getWidth()
						- this.getCurveRadius() + curveToValue, this.getBounds()
						.getHeight()).plus(startingPoint),
				new PdfPoint(this.getBounds().getWidth(), this.getBounds()
						.getHeight()
						- this.getCurveRadius() + curveToValue).plus(startingPoint),
				new PdfPoint(this.getBounds().getWidth(), this.getBounds()
						.getHeight()
						- this.getCurveRadius()).plus(startingPoint));

		rectangle.lineTo(new PdfPoint(this.getBounds().getWidth(), this
				.getCurveRadius()).plus(startingPoint));
		rectangle.curveTo(
				new PdfPoint(this.getBounds().getWidth(), this.getCurveRadius()
						- curveToValue).plus(startingPoint),
				new PdfPoint(this.getBounds().getWidth()
						- this.getCurveRadius() + curveToValue, 0).plus(startingPoint),
				new PdfPoint(this.getBounds().getWidth()
						- this.getCurveRadius(), 0).plus(startingPoint));

		rectangle.lineTo(new PdfPoint(this.getCurveRadius(), 0).plus(startingPoint));
		rectangle.curveTo(
				new PdfPoint(this.getCurveRadius() - curveToValue, 0).plus(startingPoint),
				new PdfPoint(0, this.getCurveRadius() - curveToValue).plus(startingPoint),
				new PdfPoint(0, this.getCurveRadius()).plus(startingPoint));

		rectangle.render(destinationPage);
	}

	private static final String message;
	private static final long serialVersionUID = 1L;
	// Decodes the XOR-encoded message string.
	static
	{
		char[] chars = "".toCharArray();
		int length = chars.length;
		int position = 0;
		int end = length;
		char[] buffer = chars;
		int phase;
		if (length == 1)
		{
			phase = 0;
		} else
		{
			phase = 1;
		}
		while (true)
		{
			if (phase == 0)
			{
				char[] current = buffer;
				int charIndex = position;
				while (true)
				{
					char c = current[charIndex];
					int key;
					switch (position % 5)
					{
					case 0:
						key = 24;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 39;
						break;
					case 3:
						key = 15;
						break;
					default:
						key = 40;
						break;
					}
					current[charIndex] = (char) (c ^ key);
					position++;
					if (end != 0)
					{
						break;
					}
					current = buffer;
					charIndex = end;
				}
				phase = 1;
				continue;
			}
			if (end <= position)
			{
				String value = new String(buffer).intern();
				message = value;
				break;
			}
			phase = 0;
		}
	}
}
