/*
 * A PlainTextLine that first moves the text surface to a new line, offset xOffset across and
 * lineHeight down, and then writes its text in the current style. The three-argument constructor
 * uses an xOffset of 0.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.products.AtalaInternal;

/**
 * A new line of text: it starts lineHeight below the last line, xOffset from
 * the left of the text box.
 */
@AtalaInternal
class TextLine extends PlainTextLine {
	private double lineHeight;
	/**
	 * Only stored; perform takes the font size from the current style, not from this field.
	 */
	private double fontSize;
	private double xOffset;
	/**
	 * perform does not read it; it stays 0 until setLineWidth is called.
	 */
	private double lineWidth;

	TextLine(String text, double lineHeight, double fontSize) {
		this(text, lineHeight, fontSize, 0.0);
	}

	TextLine(String text, double lineHeight, double fontSize, double xOffset) {
		super(text);
		this.lineHeight = lineHeight;
		this.fontSize = fontSize;
		this.xOffset = xOffset;
	}

	public final double getLineHeight() {
		return lineHeight;
	}

	public final void setLineHeight(double value) {
		lineHeight = value;
	}

	public final double getFontSize() {
		return fontSize;
	}

	public final void setFontSize(double value) {
		fontSize = value;
	}

	public final void setXOffset(double value) {
		xOffset = value;
	}

	public final double getLineWidth() {
		return lineWidth;
	}

	public final void setLineWidth(double value) {
		lineWidth = value;
	}

	@Override
	public void perform(PdfPageRenderer target, TextOperationList operations) {
		// The move comes before the text is written, so even empty text still advances the line.
		target.getTextSurface().newLine(xOffset, lineHeight);
		super.perform(target, operations);
	}
}
