/*
 * Draws text-based shapes in a PDF page and holds the text state they share: font name and size,
 * horizontal scaling, word spacing, render mode and alignment. Subclasses provide drawShape.
 * render wraps it in this order: apply the shape's transform, open a text object, set colors and
 * text state, draw, add a clip if the render mode asks for one, close the text object, then apply
 * the inverse transform. The font name also takes part in resource handling: it is reported when
 * fonts are requested, and it is updated when that font is renamed.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;

public abstract class PdfBaseTextShape extends PdfBaseShape
{
	/**
	 * Uses a black outline, a line width of 1 and a black fill.
	 */
	public PdfBaseTextShape(String fontName, double fontSize)
	{
		this(fontName, fontSize,
			PdfColorFactory.fromGray(0),
			1.0,
			PdfColorFactory.fromGray(0));
	}

	public PdfBaseTextShape(String fontName, double fontSize, PdfColor outlineColor, double lineWidth, PdfColor fillColor)
	{
		super(outlineColor, lineWidth, fillColor);

		setFontName(fontName);
		setFontSize(fontSize);
		// 100 means unscaled glyph widths. A value of 0 would squash the text, so both
		// constructors set 100 explicitly.
		setHorizontalScaling(100.0);
	}

	/**
	 * Copies this class's text state field by field. The superclass constructor copies the
	 * inherited state.
	 */
	public PdfBaseTextShape(PdfBaseTextShape shape)
	{
		super(shape);

		fontName = shape.fontName;
		fontSize = shape.fontSize;
		renderMode = shape.renderMode;
		horizontalScaling = shape.horizontalScaling;
		wordSpacing = shape.wordSpacing;
		alignment = shape.alignment;
	}

	private String fontName;

	public final String getFontName()
	{
		return fontName;
	}

	public final void setFontName(String value)
	{
		fontName = value;
	}

	private double fontSize;

	public final double getFontSize()
	{
		return fontSize;
	}

	public final void setFontSize(double value)
	{
		fontSize = value;
	}

	private double horizontalScaling;

	public final double getHorizontalScaling()
	{
		return horizontalScaling;
	}

	public final void setHorizontalScaling(double value)
	{
		horizontalScaling = value;
	}

	private double wordSpacing;

	public final double getWordSpacing()
	{
		return wordSpacing;
	}

	public final void setWordSpacing(double value)
	{
		wordSpacing = value;
	}

	private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL_TEXT;

	public final PdfTextRenderMode getRenderMode()
	{
		return renderMode;
	}

	public final void setRenderMode(PdfTextRenderMode value)
	{
		if (value == null)
			throw new IllegalArgumentException(strings[1]);

		renderMode = value;
	}

	private PdfTextAlignment alignment = PdfTextAlignment.LEFT;

	public final PdfTextAlignment getAlignment()
	{
		return alignment;
	}

	public final void setAlignment(PdfTextAlignment value)
	{
		if (value == null)
			throw new IllegalArgumentException(strings[2]);

		alignment = value;
	}

	/**
	 * Returns the x offset at which text of width textSize starts inside availableSize. For
	 * example, with a width of 80 in a space of 100, CENTER gives 10 and RIGHT gives 20. The
	 * offset goes negative when the text is wider than the space.
	 */
	public final double getTextStartOffset(double textSize, double availableSize)
	{
		switch (getAlignment())
		{
		default:
		case LEFT:
			return 0;
		case CENTER:
			return (availableSize - textSize) / 2;
		case RIGHT:
			return availableSize - textSize;
		// JUSTIFY changes the shape: it multiplies the horizontal scaling by availableSize /
		// textSize. Scaling 100 with sizes 80 and 100 becomes 125. Each further call multiplies
		// again.
		case JUSTIFY:
			setHorizontalScaling(getHorizontalScaling() * (availableSize / textSize));
			return 0;
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Gives the same offsets as the instance method, but JUSTIFY only returns 0 and leaves the
	 * scaling unchanged.
	 */
	public static double getTextStartOffset(double textSize, double availableSize, PdfTextAlignment alignment)
	{
		switch (alignment)
		{
		default:
		case LEFT:
		case JUSTIFY:
			return 0;
		case CENTER:
			return (availableSize - textSize) / 2;
		case RIGHT:
			return availableSize - textSize;
		}
	}

	/**
	 * Looks the name up in the renderer's global font table.
	 */
	@AtalaInternal
	public static PdfFontResource getFontResource(PdfPageRenderer renderer, String fontName)
	{
		return renderer.getGlobalResources().getFonts().get(fontName);
	}
	
	@Override
	public void render(PdfPageRenderer renderer)
	{
		PdfTransform transform = generateTransform();
		// The inverse is needed at the end to undo the transform on the drawing surface, so a
		// singular transform is rejected before anything is emitted.
		if (!transform.isInvertable())
		{
			throw new PdfException(strings[0]);
		}

        PdfTransform inverse = transform.getInverse();

		renderer.getDrawingSurface().applyTransformation(transform);

		renderer.getTextSurface().begin();

		// A null color skips that call, and the renderer keeps the color it already has.
		if (getFillColor() != null)
		{
			renderer.applyFillColorToGraphics(getFillColor());
		}

		if (getOutlineColor() != null)
		{
			renderer.applyStrokeColorToGraphics(getOutlineColor());
		}
			
		// Text state is set after begin so that it applies inside this text object, before
		// drawShape emits glyphs.
		renderer.getTextSurface().setHorizontalScale(getHorizontalScaling());
		renderer.getTextSurface().setWordSpace(getWordSpacing());
		renderer.getTextSurface().setTextRenderMode(getRenderMode());

		drawShape(renderer);

        // In the clip render modes, a clip with the non-zero winding rule is issued before the
        // text object ends.
        if (isClipRequired())
        {
			renderer.getDrawingSurface().begin();
			renderer.getDrawingSurface().clip(PdfFillMethod.NON_ZERO_WINDING);
			renderer.getDrawingSurface().end();
        }

		renderer.getTextSurface().end();

		// Undoes the transform applied above, so that later shapes start from the surface state
		// that existed before this render.
		renderer.getDrawingSurface().applyTransformation(inverse);
	}
	
	/**
	 * True only for the four render modes whose names include clipping. Every other mode,
	 * including an unknown one, returns false.
	 */
	private boolean isClipRequired()
	{
		switch (getRenderMode())
		{
			default:
			case FILL_TEXT:
			case STROKE_TEXT:
			case FILL_THEN_STROKE_TEXT:
				return false;
			case FILL_TEXT_AND_CLIP:
			case STROKE_TEXT_AND_CLIP:
			case FILL_STROKE_TEXT_AND_CLIP:
			case CLIP_TEXT:
				return true;
		}
	}

	@Override
	protected void onResourceRenamed(GlobalResources globalResources, PdfResourceClass resourceClass, String oldName, String newName)
	{
		// The font name is updated only when it matches the old name of a renamed font. The
		// superclass is notified in every case.
		if (resourceClass == PdfResourceClass.FONTS)
		{
			if (oldName.equals(getFontName()))
			{
				setFontName(newName);
			}
		}

		super.onResourceRenamed(globalResources, resourceClass, oldName, newName);
	}

	@Override
	protected Iterable<String> onResourcesRequested(GlobalResources globalResources, PdfResourceClass resourceClass)
	{
		// For fonts, this shape's own font name is put ahead of whatever the superclass reports.
		// Other resource classes are passed through unchanged.
		if (resourceClass == PdfResourceClass.FONTS)
		{
			return IterableHelper.combine(IterableHelper.single(getFontName()), super.onResourcesRequested(globalResources, resourceClass));
		}
		else
		{
			return super.onResourcesRequested(globalResources, resourceClass);
		}
	}

	/**
	 * Holds the messages used by the null-argument and PdfException checks above. The table is
	 * filled once, when the class is initialised.
	 */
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
				chars[0] ^= 79;
			}
			else
			{
				for (int index = 0; index < chars.length; index++)
				{
					int key;
					switch (index % 5)
					{
					case 0:
						key = 79;
						break;
					case 1:
						key = 15;
						break;
					case 2:
						key = 2;
						break;
					case 3:
						key = 95;
						break;
					default:
						key = 52;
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
