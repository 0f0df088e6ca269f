package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

public class PdfRectangle extends PdfBaseShape
{
	/**
	 * Instantiates a new outlined and filled instruction rectangle.
	 * 
	 * @param bounds
	 *            The bounds of the rectangle.
	 * @param outlineColor
	 *            Color of the outline.
	 * @param outlineWidth
	 *            Width of the outline.
	 * @param fillColor
	 *            Color of the fill.
	 */
	public PdfRectangle(PdfBounds bounds, PdfColor outlineColor,
			double outlineWidth, PdfColor fillColor)
	{
		super(outlineColor, outlineWidth, fillColor);
		this.setBounds(bounds);
	}

	/**
	 * Instantiates a new unfilled, outline-only instruction rectangle.
	 * 
	 * @param bounds
	 *            The bounds of the rectangle.
	 * @param outlineColor
	 *            Color of the outline.
	 * @param outlineWidth
	 *            Width of the outline.
	 */
	public PdfRectangle(PdfBounds bounds, PdfColor outlineColor,
			double outlineWidth)
	{
		super(outlineColor, outlineWidth);
		this.setBounds(bounds);
		if (outlineColor == null)
		{
			throw new IllegalArgumentException(messages[0]);
		}
	}

	/**
	 * Instantiates a new outline-only instruction rectangle.
	 * 
	 * @param bounds
	 *            The bounds of the rectangle.
	 * @param outlineColor
	 *            Color of the outline.
	 */
	public PdfRectangle(PdfBounds bounds, PdfColor outlineColor)
	{
		super(outlineColor);
		if (outlineColor == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}
		this.setBounds(bounds);
	}

	/**
	 * Instantiates a new instruction rectangle.
	 * 
	 * @param instructionRectangle
	 *            The instruction rectangle to copy.
	 */
	public PdfRectangle(PdfRectangle instructionRectangle)
	{
		super(instructionRectangle);
		this.setBounds(new PdfBounds(instructionRectangle.getBounds()));
	}
	
	public PdfRectangle()
	{
		this(PdfBounds.empty(), PdfColorFactory.fromGray(0));
	}

	/** The rectangle bounds. */
	private PdfBounds _bounds;

	/**
	 * Gets the bounds.
	 */
	public final PdfBounds getBounds()
	{
		return _bounds;
	}

	/**
	 * Sets the bounds.
	 * 
	 * @param value
	 *            The coordinates of the rectangle.
	 */
	public final void setBounds(PdfBounds value)
	{
		_bounds = value;
	}

	@Override
	protected void drawShape(PdfPageRenderer destinationPage)
	{
		destinationPage.getDrawingSurface().begin();
		destinationPage.getDrawingSurface().addRect(this.getBounds());
		ShapeUtilities.conditionallyClipStrokeOrFill(destinationPage,
				this.getOutlineColor(), this.getFillColor(), this.getClip(),
				this.getStyle(), PdfFillMethod.NON_ZERO_WINDING);
		destinationPage.getDrawingSurface().end();
	}

	private static final String[] messages;
	private static final long serialVersionUID = 1L;
	// Decodes the XOR-encoded message strings.
	static
	{
		String[] decoded = new String[2];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		outer: while (true)
		{
			int state = nextState;
			char[] chars = encoded.toCharArray();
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
							key = 101;
							break;
						case 1:
							key = 91;
							break;
						case 2:
							key = 73;
							break;
						case 3:
							key = 39;
							break;
						default:
							key = 122;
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
					switch (state)
					{
					case 0:
						target[index] = value;
						messages = decoded;
						break outer;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						nextState = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
