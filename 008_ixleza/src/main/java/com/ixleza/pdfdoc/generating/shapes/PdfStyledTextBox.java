/*
 * Lays out styled text inside a fixed bounding box and draws it as a list of render instructions.
 * Input arrives in one of two ways. setText stores a plain string and snapshots one PdfTextStyle
 * from the shape's current font settings, and the layout is deferred to drawing time. fill lays
 * out already styled input immediately and clears the plain text. Both routes go through
 * layoutText, which runs StyledTextLayout over the constructor's source text and the bounds and
 * keeps the resulting instruction list. drawShape needs that list and runs it from the box's
 * top-left corner.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.List;

public class PdfStyledTextBox extends PdfBaseTextShape implements
		PdfTextContainer
{

	/**
	 * Initializes a new instance of the PdfStyledTextBox class.
	 */
	public PdfStyledTextBox(String text, PdfBounds boundingBox)
	{
		super(text, 12.0);
		// layoutText always builds its layout from sourceText, which is set only here and in the
		// copy constructor, not from the text field.
		this.sourceText = text;
		this.setBounds(boundingBox);
	}

	/**
	 * Initializes a new instance of the PdfStyledTextBox class.
	 * 
	 * @param textString
	 *            The text box to copy.
	 */
	public PdfStyledTextBox(PdfStyledTextBox textString)
	{
		// The copy constructor copies neither text, textStyle nor the laid-out instruction list
		// itself.
		super(textString);
		this.setBounds(textString.getBounds());
		this.sourceText = textString.sourceText;
	}

	/** The rectangle for the text. */
	private PdfBounds _bounds;

	/**
	 * Gets the bounds.
	 * 
	 * @return The coordinates of the bounding box.
	 */
	public final PdfBounds getBounds()
	{
		return _bounds;
	}

	/**
	 * Sets the bounds.
	 * 
	 * @param value
	 *            The coordinates of the bounding box.
	 */
	public final void setBounds(PdfBounds value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}
		// The box stores a new PdfBounds built from the argument rather than the argument itself.
		_bounds = new PdfBounds(value);
	}

	private String sourceText;

	private String text;

	/**
	 * Gets or sets the text.
	 */
	@Override
	public String getText()
	{
		return text;
	}

	@Override
	public void setText(String text)
	{
		if (text == null)
		{
			throw new IllegalArgumentException(messages[2]);
		}
		this.text = text;
		// The style is a snapshot taken at this call. Later changes to the shape's font, colors,
		// scaling, render mode or word spacing have no effect until setText is called again.
		textStyle = new PdfTextStyle(this.getFontName());
		textStyle.setFontColor(this.getFillColor());
		textStyle.setFontSize(this.getFontSize());
		textStyle.setHorizontalScale(this.getHorizontalScaling());
		textStyle.setOutlineColor(this.getOutlineColor());
		textStyle.setTextRenderMode(this.getRenderMode());
		textStyle.setWordSpace(this.getWordSpacing());
	}

	private PdfTextStyle textStyle;

	@Override
	protected void drawShape(PdfPageRenderer destinationPage)
	{
		// When plain text is set, it is laid out again on every draw, using the page's global font
		// manager. After fill, text is null and the layout fill produced is reused.
		if (text != null)
		{
			this.layoutText(new StyleTextInput(this.getFontName(), text,
					textStyle), destinationPage.getGlobalResources().getFonts(),
					false);
		}
		// This is reached when neither setText nor fill has produced a layout yet, for example on
		// a fresh copy.
		if (textAndStyleList == null)
		{
			throw new PdfException(messages[0]);
		}
		destinationPage.getTextSurface().setTextPoint(
				new PdfPoint(this.getBounds().getLeft(), this.getBounds().getTop()));
		// This local style, holding only the font name and size, shadows the field and serves as
		// the base style for the text operations.
		PdfTextStyle textStyle = new PdfTextStyle(this.getFontName());
		textStyle.setFontSize(this.getFontSize());
		TextOperationList textOperationList = new TextOperationList(
				textAndStyleList, textStyle);
		textOperationList.run(destinationPage);
	}

	private List<RenderInstruction> textAndStyleList;

	public void fill(StyleTextInput styledText, PdfFontManager fontFactory)
	{
		this.layoutText(styledText, fontFactory, true);
	}

	private void layoutText(StyleTextInput text, PdfFontManager fontFactory,
			boolean resetText)
	{
		StyledTextLayout styledTextLayout = new StyledTextLayout(sourceText,
				this.getAlignment());
		styledTextLayout.alignInput(text, this.getBounds(), fontFactory);

		textAndStyleList = styledTextLayout.getTextAndStyleList();

		// fill passes true, so a later draw keeps the filled layout instead of overwriting it with
		// a layout of the earlier plain text.
		if (resetText == true)
		{
			this.text = null;
		}
	}

	/**
	 * These are three messages: slot 0 for the missing-layout error, slot 1 for a null bounds and
	 * slot 2 for null text.
	 */
	private static final String[] messages;
	private static final long serialVersionUID = 1L;
	// Decodes the XOR-encoded message strings.
	static
	{
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		// State -1 fills slot 0, state 0 fills slot 1, and state 1 fills slot 2 and then publishes
		// the array to messages.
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
							key = 25;
							break;
						case 1:
							key = 32;
							break;
						case 2:
							key = 119;
							break;
						case 3:
							key = 24;
							break;
						default:
							key = 89;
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
						target = decoded;
						index = 2;
						encoded = "";
						nextState = 1;
						continue outer;
					case 1:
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
