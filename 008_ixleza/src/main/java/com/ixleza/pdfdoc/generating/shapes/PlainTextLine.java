/*
 * Writes its text on the text surface in the font of the style that is current in the operation
 * list. Whether the font is set for Unicode is decided from the text itself.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextSurface;
import com.ixleza.products.AtalaInternal;

/**
 * Text that goes on along the current line, in the current style.
 */
@AtalaInternal
class PlainTextLine implements RenderInstruction {
	private final String text;

	PlainTextLine(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	@Override
	public void perform(PdfPageRenderer target, TextOperationList operations) {
		// Empty text returns before setFont, so no font is selected and nothing is written.
		if (text.length() == 0)
			return;
		PdfTextSurface surface = target.getTextSurface();
		PdfTextStyle style = operations.getCurrentStyle();
		surface.setFont(style.getFontName(), style.getFontSize(), surface.textIsUnicode(text));
		surface.writeText(text);
	}
}
