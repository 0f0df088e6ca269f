package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * Text in runs of styles, with line breaks, to be laid out in a text box.
 * Text that does not fit in the box is left here, after the style it was
 * written in.
 */
public class StyleTextInput {
	private final List<Object> styleTextList = new ArrayList<Object>();

	/**
	 * @param fontName the font of the text when style is null
	 * @param text the first run of text
	 * @param style the style of the first run
	 */
	public StyleTextInput(String fontName, String text, PdfTextStyle style) {
		addStyle(style != null ? style : new PdfTextStyle(fontName));
		addText(text);
	}

	/**
	 * The styles ({@link PdfTextStyle}), texts and line breaks still to be laid out.
	 */
	public final List<Object> getStyleTextList() {
		return styleTextList;
	}

	/**
	 * The text after this takes the given style, merged onto the current one.
	 */
	public void addStyle(PdfTextStyle style) {
		styleTextList.add(style);
	}

	public void addText(String text) {
		if (text.length() != 0)
			styleTextList.add(text);
	}

	public void addLineBreak() {
		styleTextList.add(new LineBreakInstruction());
	}

	/**
	 * Puts back, ahead of what is left, the words that did not fit and the
	 * style they were in.
	 */
	void repairInput(PdfTextStyle currentStyle, MeasuredWordList excessWords) {
		styleTextList.add(0, currentStyle);
		if (excessWords != null)
			styleTextList.add(1, excessWords);
	}
}
