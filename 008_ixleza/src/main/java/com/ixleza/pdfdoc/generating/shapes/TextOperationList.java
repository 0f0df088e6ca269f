package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

import java.util.List;

/**
 * Private class for holding information needed for actions involving the graphics state and actual drawings.
 */

class TextOperationList {
	
	private List<RenderInstruction> operations;
	PdfTextStyle currentStyle;
	private static final String[] MESSAGES = {
			decode(""),
			decode(""),
			decode("")
	};
	
	/**
	 * Reverses the XOR encoding of the stored exception messages.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 90;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructs a TextOperationList.
	 * @param operations List of operations to perform.
	 * @param style Beginning state.
	 */
	public TextOperationList(List<RenderInstruction> operations, PdfTextStyle style) {
		if(operations == null)
			throw new IllegalArgumentException(
					MESSAGES[1]);
		
		if(style == null)
			throw new IllegalArgumentException(
					MESSAGES[2]);
		
		this.operations = operations;
		this.currentStyle = style;
		
	}
	
	/**
	 * Get the current Text Style.
	 * @return the current text style
	 */
	public final PdfTextStyle getCurrentStyle() {
		return currentStyle;
	}
	
	/**
	 * Sets a new current TextStyle.
	 * @param other the style to copy
	 */
	public final void setCurrentStyle(PdfTextStyle other) {
		if(other == null)
			throw new IllegalArgumentException(
					MESSAGES[0]);
		
		this.currentStyle = new PdfTextStyle(other);
	}
	
	/**
	 * Performs the list of operations, given a page to draw on.
	 * @param target the renderer to draw with
	 */
	public void run(PdfPageRenderer target) {
		for(RenderInstruction op : operations)
			op.perform(target, this);
	}
}
