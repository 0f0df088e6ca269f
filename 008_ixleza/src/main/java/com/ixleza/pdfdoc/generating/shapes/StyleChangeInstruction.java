/*
 * Records the style as current in the operation list, so that later text instructions read its
 * font. It also pushes the style's colours and text settings to the renderer at once.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextSurface;
import com.ixleza.products.AtalaInternal;

/**
 * Makes a text style the current one for the text that follows.
 */
@AtalaInternal
class StyleChangeInstruction implements RenderInstruction {
	private final PdfTextStyle style;

	StyleChangeInstruction(PdfTextStyle style) {
		this.style = style;
	}

	public final PdfTextStyle getStyle() {
		return style;
	}

	@Override
	public void perform(PdfPageRenderer target, TextOperationList operations) {
		// Stored first, so that later PlainTextLine instructions pick up this style's font name
		// and size.
		operations.setCurrentStyle(style);
		PdfTextSurface surface = target.getTextSurface();
		// Each setting is applied only when the style gives it. A null value leaves in effect
		// whatever the surface kept from earlier styles.
		if (style.getFontColor() != null)
			target.applyFillColorToGraphics(style.getFontColor());
		if (style.getOutlineColor() != null)
			target.applyStrokeColorToGraphics(style.getOutlineColor());
		if (style.getHorizontalScale() != null)
			surface.setHorizontalScale(style.getHorizontalScale());
		if (style.getWordSpace() != null)
			surface.setWordSpace(style.getWordSpace());
		if (style.getTextRenderMode() != null)
			surface.setTextRenderMode(style.getTextRenderMode());
	}
}
