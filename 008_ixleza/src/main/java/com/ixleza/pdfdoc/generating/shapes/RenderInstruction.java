package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.products.AtalaInternal;

/**
 * One step of laid-out text: a style change or a line of text.
 */
@AtalaInternal
public interface RenderInstruction {
	/**
	 * Draws the step on the page.
	 * @param target the renderer to draw with
	 * @param operations the list being run, which holds the current style
	 */
	void perform(PdfPageRenderer target, TextOperationList operations);
}
