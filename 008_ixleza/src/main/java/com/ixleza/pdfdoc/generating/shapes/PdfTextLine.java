package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * This mutable class allows a single line of text to be placed on a page.
 *
 * When rendered, the drawing point location2 is computed from the location and the text start
 * offset given by the alignment.
 */
public class PdfTextLine extends PdfBaseTextShape implements PdfTextContainer {
	private static final long serialVersionUID = 1L;

	private String text;

	private PdfPoint location2;

	private static final String[] messages = new String[] {
		"",
		""
	};

	/**
	 * Instantiates a new PdfTextLine.
	 *
	 * @param fontName The name of a Font to use for the text in this shape.  This must
	 * 						be a non-empty string
	 * @param fontSize The size of the font to apply to this text
	 * @param text (required) The text to draw (note: the string can be empty, but should not be
	 * 						a null string instance)
	 * @param location The left-hand base line point on the output surface to draw the text
	 * @param fillColor The color the text should be drawn with; not applied by this constructor
	 * @param outlineColor The color of the outline of special text rendering modes; not applied
	 * 						by this constructor
	 * @param horizontalScaling The horizontal scaling of the text; not applied by this constructor
	 *
	 * @exception IllegalArgumentException fontName is a null or an empty string
	 */
	public PdfTextLine(String fontName, double fontSize, String text, PdfPoint location,
									PdfColor fillColor, PdfColor outlineColor, double horizontalScaling){
		super(fontName, fontSize);
		setText(text);
		setLocation(location);
	}
	/**
	 * Instantiates a new PdfTextLine.
	 *
	 * @param fontName The name of a Font to use for the text in this shape.  This must
	 * 						be a non-empty string
	 * @param fontSize The size of the font to apply to this text
	 * @param text (required) The text to draw (note: the string can be empty, but should not be
	 * 						a null string instance)
	 * @param location The left-hand base line point on the output surface to draw the text
	 *
	 * @exception IllegalArgumentException fontName is a null or an empty string
	 */
	public PdfTextLine(String fontName, double fontSize, String text, PdfPoint location){
		this(fontName, fontSize, text, location,
				null,  PdfColorFactory.fromGray(0.0), 1.0);
	}

	public PdfTextLine(PdfTextLine pdfLine) {
		super(pdfLine);
		this.text = pdfLine.text;
	}
	
	public PdfTextLine() {
		this(messages[0], 0, "", PdfPoint.empty());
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
	 * @param value (required) The text to draw (note: the string can be empty, but should not be
	 * 						a null string instance)
	 */
	@Override
	public void setText(String value){
		text = value;
	}

	/**
	 * Called internally, this method allows the shape to render itself to the specified
	 * PdfPageRenderer. The drawing point is offset from the location according to the alignment.
	 * @param pageRenderer (required)
	 */
	@Override
	public void render(PdfPageRenderer pageRenderer){
		double textWidth = PdfBaseTextShape.getFontResource(pageRenderer, getFontName()).getMetrics()
				.measureText(getFontSize(), getText()).getX();
		PdfPoint location = getLocation();
		setLocation(PdfPoint.empty());
		location2 = location.plus(new PdfPoint(getTextStartOffset(textWidth, 0.0), 0.0));
		super.render(pageRenderer);

		setLocation(location);
	}

	/**
	 * Called internally, this method makes the necessary calls to the page renderer to draw the
	 * PdfTextLine's text.
	 * @param pageRenderer (required)
	 */
	@Override
	protected void drawShape(PdfPageRenderer pageRenderer){
		 if (getAlignment() == PdfTextAlignment.FILL)
		 {
			 throw new PdfException(messages[1]);
		 }

		 pageRenderer.getTextSurface().begin();
		 pageRenderer.getTextSurface().setFont(getFontName(),
				 getFontSize(), pageRenderer.getTextSurface().textIsUnicode(getText()));
		 pageRenderer.getTextSurface().setTextPoint(location2);
		 pageRenderer.getTextSurface().writeText(getText());
		 pageRenderer.getTextSurface().end();
	}
}
