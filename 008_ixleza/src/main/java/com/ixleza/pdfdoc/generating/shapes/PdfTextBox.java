package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * This mutable class allows a text box, either a single line or a paragraph, to be placed on a
 * page.
 *
 * Lines of the text are separated by newline characters and aligned within the box's bounds.
 */
public class PdfTextBox extends PdfBaseTextShape implements Serializable, PdfTextContainer{
	private static final long serialVersionUID = 1L;
	
	private PdfBounds bounds = PdfBounds.empty();
	private String text = "";

	private static final String message = "";

	/**
	 * Instantiates a new PdfTextBox.
	 *
	 * @param bounds (required) The bounds to draw the text within
	 * @param fontName The name of a Font to use for the text in this shape.  This must
	 * 						be a non-empty string
	 * @param fontSize The size of the font to apply to this text
	 * @param fillColor The color the text should be drawn with
	 * @param horizontalScaling The horizontal scaling of the text
	 * @param outlineColor The color of the outline of special text rendering modes
	 *
	 * @exception IllegalArgumentException bounds is null
	 */
	public PdfTextBox(PdfBounds bounds, String fontName, double fontSize,
									PdfColor fillColor, double horizontalScaling,
									PdfColor outlineColor) {
		super(fontName, fontSize, fillColor, horizontalScaling, outlineColor);
		setBounds(bounds);
	}

	/**
	 * Instantiates a new PdfTextBox.
	 *
	 * @param bounds (required) The bounds to draw the text within
	 * @param fontName The name of a Font to use for the text in this shape.  This must
	 * 						be a non-empty string
	 * @param fontSize The size of the font to apply to this text
	 *
	 * @exception IllegalArgumentException bounds is null
	 */
	public PdfTextBox(PdfBounds bounds, String fontName, double fontSize) {
		this(bounds, fontName, fontSize, null, 0.0, PdfColorFactory.fromGray(0.0));
	}

	/**
	 * Instantiates a new PdfTextBox.
	 *
	 * @param bounds (required) The bounds to draw the text within
	 * @param fontName The name of a Font to use for the text in this shape.  This must
	 * 						be a non-empty string
	 * @param fontSize The size of the font to apply to this text
	 * @param text The text to draw
	 *
	 * @exception IllegalArgumentException bounds is null
	 */
	public PdfTextBox(PdfBounds bounds, String fontName, double fontSize, String text) {
		this(bounds, fontName, fontSize);
		setText(text);
	}

	/**
	 * Instantiates a new PdfTextBox.
	 *
	 * @param pdfTextBox (required) The PdfTextBox to clone into this PdfTextBox.
	 */
	public PdfTextBox(PdfTextBox pdfTextBox) {
		super(pdfTextBox);
		setBounds(pdfTextBox.getBounds());
		setText(pdfTextBox.getText());
	}

	/**
	 * Gets the bounds to draw the text within.
	 * @return The bounds to draw the text within
	 */
	public final PdfBounds getBounds(){
		return bounds;
	}
	/**
	 * Sets the bounds to draw the text within.
	 * @param value (required) The bounds to draw the text within
	 *
	 * @exception IllegalArgumentException bounds is null
	 */
	public final void setBounds(PdfBounds value){
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
		bounds = value;
	}

	/**
	 * Gets the text to draw.
	 * @return The text to draw
	 */
	@Override
	public String getText(){
		return text;
	}
	/**
	 * Sets the text to draw.
	 * @param value (required) The text to draw
	 */
	@Override
	public void setText(String value){
		text = value;
	}

	/**
	 * Called internally, this method makes the necessary calls to the page renderer to draw the
	 * PdfTextBox's text.
	 * @param pageRenderer (required)
	 */
	@Override
	protected void drawShape(PdfPageRenderer pageRenderer){

		StyledTextLayout layout= new StyledTextLayout(getFontName(), getAlignment());

		//The base styling applied to the text
		PdfTextStyle baseStyle= new PdfTextStyle(getFontName());
		baseStyle.setFontColor(getFillColor());
		baseStyle.setFontSize(getFontSize());
		baseStyle.setHorizontalScale(getHorizontalScaling());
		baseStyle.setOutlineColor(getOutlineColor());
		baseStyle.setTextRenderMode(getRenderMode());
		baseStyle.setWordSpace(getWordSpacing());

		String[] lines= getText().split("\n");

		StyleTextInput input= new StyleTextInput(getFontName(), lines[0], baseStyle);
		for(int i= 1; i < lines.length; i++){
			input.addLineBreak();
			input.addText(lines[i]);
		}

		layout.alignInput(input, bounds, pageRenderer.getGlobalResources().getFonts());

		pageRenderer.getTextSurface().setTextPoint(new PdfPoint(bounds.getLeft(), bounds.getTop()));
		TextOperationList drawFormatted=new TextOperationList(layout.getTextAndStyleList(), baseStyle);
		drawFormatted.run(pageRenderer);
	}
 }
