/*
 * Draws a single line of text clipped to a rectangle. render saves the graphics state, renders a
 * clipping rectangle built from the clip bounds, runs the base text render and then restores the
 * state, so the clip ends with this line. drawShape draws a PdfTextLine at the empty point. Any
 * placement therefore comes from the transform that the base render applies. One constructor
 * derives the font size and location from the clip bounds using the font's metrics.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

public class PdfClippedTextLine extends PdfBaseTextShape
{
	public PdfClippedTextLine(String text, String fontName, double fontSize, PdfPoint location, PdfBounds clipBounds)
	{
		super(fontName, fontSize);

		setText(text);
		setFontName(fontName);
		setFontSize(fontSize);
		setClipBounds(clipBounds);
		setLocation(location);
	}

	/**
	 * Starts at size 12, which fitFontToBounds then replaces with a size derived from the bounds.
	 */
	public PdfClippedTextLine(String text, String fontName, PdfBounds clipBounds, PdfFontManager fontManager)
	{
		super(fontName, 12.0);

		setText(text);
		setFontName(fontName);
		setClipBounds(clipBounds);

		fitFontToBounds(clipBounds, fontName, fontManager);
	}

	public PdfClippedTextLine(PdfClippedTextLine shape)
	{
		super(shape);
		setText(shape.getText());
		setClipBounds(shape.getClipBounds());
	}
	
	/**
	 * Builds an empty line with font size 0, an empty location and empty clip bounds.
	 */
	public PdfClippedTextLine()
	{
		this("", strings[1], 0, PdfPoint.empty(), PdfBounds.empty());
	}

	/**
	 * Sizes the font so that ascent minus descent plus leading, in thousandths of the font size,
	 * fills the bounds height. With an ascent of 700, a descent of -200 and a leading of 100, the
	 * line height is 1.0 per unit of size, so a height of 24 gives size 24. The baseline is then
	 * placed at bottom + 0.2 * 24 = bottom + 4.8. An unknown font name throws instead.
	 */
	private void fitFontToBounds(PdfBounds bounds, String fontName, PdfFontManager fontManager)
	{
		PdfFontResource font = fontManager.get(fontName);

		if (font == null)
			throw new IllegalArgumentException(strings[2] + fontName);

		double height = font.getMetrics().getAscent() - font.getMetrics().getDescent() + font.getMetrics().getLeading();
		height /= 1000.0;

		setFontSize(bounds.getHeight() / height);
		setLocation(new PdfPoint(bounds.getLeft(), bounds.getBottom() - ((font.getMetrics().getDescent()) / 1000.0) * getFontSize()));
	}

	private String text;
	public final String getText()
	{
		return text;
	}

	public final void setText(String value)
	{
		text = value;
	}

	private PdfBounds clipBounds;
	public final PdfBounds getClipBounds()
	{
		return clipBounds;
	}

	/**
	 * Rejects null and stores a new PdfBounds built from the argument, not the argument itself.
	 */
	public final void setClipBounds(PdfBounds value)
	{
		if (value == null)
			throw new IllegalArgumentException(strings[0]);

		clipBounds = new PdfBounds(value);
	}
	private static final long serialVersionUID = 1L;

	@Override
	public void render(PdfPageRenderer renderer)
	{
		// The save and restore pair keeps the clip from the rectangle, and the base render's
		// state, from reaching later shapes.
		renderer.gSave();

		PdfRectangle clipRectangle = new PdfRectangle(getClipBounds(), PdfColorFactory.fromGray(1.0));
		clipRectangle.setClip(true);
		clipRectangle.render(renderer);		

		super.render(renderer);

		renderer.gRestore();
	}

	@Override
	protected void drawShape(PdfPageRenderer renderer)
	{
		new PdfTextLine(getFontName(), getFontSize(), getText(), PdfPoint.empty()).render(renderer);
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
				chars[0] ^= 72;
			}
			else
			{
				for (int index = 0; index < chars.length; index++)
				{
					int key;
					switch (index % 5)
					{
					case 0:
						key = 72;
						break;
					case 1:
						key = 4;
						break;
					case 2:
						key = 119;
						break;
					case 3:
						key = 8;
						break;
					default:
						key = 10;
						break;
					}
					chars[index] ^= key;
				}
			}
			strs[n] = new String(chars).intern();
		}
		strings = strs;
	}

}
