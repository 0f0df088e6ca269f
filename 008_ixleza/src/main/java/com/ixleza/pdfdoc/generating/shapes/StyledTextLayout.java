/*
 * Packs a sequence of style changes, text and line breaks into lines that fit a bounding box, and
 * records them as an ordered list of render instructions. alignInput takes inputs from the front
 * of a StyleTextInput. A style input is merged into the current style. Text is measured word by
 * word with the current font and packed greedily into lines, and a line break opens a new line.
 * The shared lineWidthUsed acts as a cursor: -1 means the next words start a new TextLine, and a
 * non-negative value means they extend the last one. Once the stacked line heights leave no room
 * for another line, leftover words go back to the input through repairInput.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows multiple styles of text to be aligned in a sequence.  Attempts to break
 * text into whole words matched with their styles.
 */
@AtalaInternal
public class StyledTextLayout {
	/**
	 * Set once the total line height reaches the box height minus one line height. Nothing in this
	 * class sets it back to false.
	 */
	private boolean boxIsFull = false;
	private double lineWidthUsed = -1.0;
	/**
	 * Width of the words most recently taken by takeWords. It is used to compute the alignment
	 * offset of the line being built or updated.
	 */
	private double lineWidth;
	/**
	 * Font size of the previous line, or 0 for the first. lineHeight scales the font's descent by
	 * this value.
	 */
	private double lastDescent = 0.0;
	private PdfTextAlignment alignment;
	private List<RenderInstruction> textAndStyleList;
	private String baseFontName;
	
	public boolean boxFull() { return boxIsFull; }
	
	public final PdfTextAlignment getAlignment() {
		return this.alignment;
	}
	private final void setAlignment(PdfTextAlignment value) {
		this.alignment = value;
	}
	/**
	 * Creates a text layout engine.
	 * @param baseFontName - the base font name for text.
	 * @param textAlignment - {@link PdfTextAlignment} for the text.
	 */
	public StyledTextLayout(String baseFontName, PdfTextAlignment textAlignment) {
		setTextAndStyleList(new ArrayList<RenderInstruction>());
		this.baseFontName = baseFontName;
		setAlignment(textAlignment);
	}
	public final List<RenderInstruction> getTextAndStyleList() {
		return this.textAndStyleList;
	}
	public final void setTextAndStyleList(List<RenderInstruction> value) {
		this.textAndStyleList = value;
	}
	/**
	 * An empty list yields a style built from the base font. Otherwise the latest
	 * StyleChangeInstruction wins. A non-empty list with no style change throws with messages[3].
	 */
	public PdfTextStyle getCurrentStyle() {
		try {
			if (getTextAndStyleList().size() == 0) {
				return new PdfTextStyle(this.baseFontName);
			}
			for (int i = getTextAndStyleList().size() - 1; i >= 0; --i) {
				if (getTextAndStyleList().get(i) instanceof StyleChangeInstruction) {
					return ((StyleChangeInstruction)getTextAndStyleList().get(i)).getStyle();
				}
			}
		} catch (PdfException ex) {
			throw ex;
		}
		throw new PdfException(messages[3]);
	}
	/**
	 * Sees how much room the text is going to take up.
	 * @return {@link PdfBounds}.
	 */
	public PdfBounds getRequiredSpace() {
		double totalHeight = 0.0;
		double maxWidth = 0d;
		for (RenderInstruction renderInstruction : getTextAndStyleList())
		{
			TextLine line = (TextLine)ReflectionCaster.as(renderInstruction, TextLine.class);
			if (line != null) {
				totalHeight += line.getLineHeight();
				maxWidth = Math.max(maxWidth, line.getLineWidth());
			}
		}
		return new PdfBounds(0d, 0d, maxWidth, totalHeight);
	}
	/**
	 * Align the text input into the bounds.
	 * @param textInput - the input to align.
	 * @param bounds - the bounds to box.
	 * @param fontManager - the resource manager for fonts.
	 */
	public void alignInput(StyleTextInput textInput, PdfBounds bounds, PdfFontManager fontManager) {
		MeasuredWordList excessWordList = null;
		while (textInput.getStyleTextList().size() != 0) {
			// Inputs are removed from the caller's list as they are read, so after a break only
			// the unprocessed inputs remain there.
			Object input = textInput.getStyleTextList().get(0);
			textInput.getStyleTextList().remove(0);
			if (input instanceof PdfTextStyle) {
				// The merged style becomes the current style for all later measuring and line
				// heights.
				getTextAndStyleList().add(new StyleChangeInstruction(
					PdfTextStyle.merge(getCurrentStyle(), (PdfTextStyle)ReflectionCaster.as(input, PdfTextStyle.class))));
			} else if(input instanceof String) {
				excessWordList = lineifyText((String)ReflectionCaster.as(input, String.class), bounds, fontManager);
			} else if (input instanceof MeasuredWordList) {
				excessWordList = layoutWords((MeasuredWordList)ReflectionCaster.as(input, MeasuredWordList.class), bounds, fontManager);
			} else if (input instanceof LineBreakInstruction) {
				try {
					// Opens an empty line at the current height and font size. lineWidthUsed
					// becomes 0, not -1, so following text is appended to this line and
					// updateCurrentLine resizes it.
					if (!boxIsFull) {
						beginLine();
						getTextAndStyleList().add(new TextLine("", lineHeight(fontManager),
							(double)getCurrentStyle().getFontSize()));
						if (totalLineHeight() >= bounds.getHeight() -
							lineHeight(fontManager)) boxIsFull = true;
					} else {
						// When the box is full, this closes the line so the stop check below
						// triggers.
						lineWidthUsed = -1;
					}
				} catch (PdfException ex) {
					throw ex;
				}
			} else {
				throw new PdfException(messages[1]);
			}
			try {
				// Stops only when the box is full and no line is open. The leftover words from the
				// latest text input are handed back with the current style so layout can resume
				// later.
				if (boxIsFull && lineWidthUsed == -1) {
					textInput.repairInput(getCurrentStyle(), excessWordList);
					break;
				}
			} catch (PdfException ex) {
				throw ex;
			}
		}
	}
	private void beginLine() {
		lineWidthUsed = 0;
	}
	private double totalLineHeight() {
		double totalHeight = 0.0;
		for (RenderInstruction line : getTextAndStyleList())
			if (line instanceof TextLine)
				totalHeight += ((TextLine)ReflectionCaster.as(line, TextLine.class)).getLineHeight();
		return totalHeight;
	}
	/**
	 * Align (no styles) text into bounds.
	 * @param text - the input to align.
	 * @param bounds - the bounds to box.
	 * @param fontManager - the resource manager for fonts.
	 * @return List of "MeasuredWord" items for words that did not fit into the bounds.
	 */
	public MeasuredWordList lineifyText(String text,
		PdfBounds bounds, PdfFontManager fontManager) {
		MeasuredWordList wordList = measureWords(text, fontManager);
		return layoutWords(wordList, bounds, fontManager);
	}
	/**
	 * Repeats until the words run out. If no line is open, it builds a new TextLine. Otherwise it
	 * appends a PlainTextLine and enlarges the last TextLine to match. After each step it checks
	 * fullness. It returns the remaining words when the box fills, and null when all were placed.
	 */
	private MeasuredWordList layoutWords(MeasuredWordList wordList,
		PdfBounds bounds, PdfFontManager fontManager) {
		while (wordList.size() != 0) {
			try {
				if (lineWidthUsed == -1.0) {
					this.lastDescent = lineFontSize(fontManager);
					TextLine current = createLine(wordList,
						bounds.getWidth(), fontManager);
					getTextAndStyleList().add(current);
				} else {
					getTextAndStyleList().add(new PlainTextLine(
						takeWords(wordList, bounds.getWidth())));
					updateCurrentLine(fontManager, bounds.getWidth());
				}
			} catch (PdfException ex) {
				throw ex;
			}
			if (totalLineHeight() >= bounds.getHeight() -
				lineHeight(fontManager)) {
				boxIsFull = true;
				return wordList;
			}
		}
		return null;
	}
	private TextLine createLine(MeasuredWordList wordList,
		double boxWidth, PdfFontManager fontManager)
	{
		// Java evaluates arguments left to right, so takeWords updates this.lineWidth before
		// getTextStartOffset reads it.
		TextLine line = new TextLine(takeWords(wordList, boxWidth), lineHeight(fontManager),
			(double)getCurrentStyle().getFontSize(), 
				PdfBaseTextShape.getTextStartOffset(this.lineWidth, boxWidth,
				getAlignment()));
		line.setLineWidth(this.lineWidth);
		return line;
	}
	/**
	 * With no earlier line, findLastLine throws, and the result is 0, so the first line subtracts
	 * no descent.
	 */
	private double lineFontSize(PdfFontManager fontManager) {
		try {
			TextLine currentLine = findLastLine();
			return currentLine.getFontSize();
		} catch (PdfException ex) {
			return 0.0;
		}
	}
	private void updateCurrentLine(PdfFontManager fontManager, double boxWidth) {
		TextLine currentLine = findLastLine();
		// changing the line height and the font size of the current line requires
		// that the position of the text be changed as well
		currentLine.setLineHeight(Math.max(currentLine.getLineHeight(),
			lineHeight(fontManager)));
		currentLine.setFontSize(Math.max(currentLine.getFontSize(),
			getCurrentStyle().getFontSize()));
		currentLine.setXOffset(PdfBaseTextShape.getTextStartOffset(this.lineWidth, boxWidth,
			getAlignment()));
		currentLine.setLineWidth(this.lineWidth);
	}
	/**
	 * Scans back from the end for the latest TextLine and throws PdfException with messages[2] if
	 * it finds none.
	 */
	private TextLine findLastLine() {
		for (int i = getTextAndStyleList().size() - 1; i > 0; --i) {
			if (getTextAndStyleList().get(i) instanceof TextLine)
				return (TextLine)ReflectionCaster.as(getTextAndStyleList().get(i), TextLine.class);
		}
		throw new PdfException(messages[2]);
	}
	/**
	 * Metrics are in thousandths of the font size. With leading 200, ascent 800 and size 10 the
	 * first part is 10. With descent -200 and lastDescent 10, the second part is -2, giving 12.
	 */
	private double lineHeight(PdfFontManager fontManager) {
		PdfFontResource lineFont = fontManager.get(getCurrentStyle().getFontName());
		return (double)((lineFont.getMetrics().getLeading() + lineFont.getMetrics().getAscent())
			* getCurrentStyle().getFontSize() / 1000) - 
					((lastDescent * lineFont.getMetrics().getDescent()) / 1000);
	}
	/**
	 * Greedily takes words while the used width plus the next word's length stays strictly below
	 * the available width. The trailing space is added after each taken word. Running out of words
	 * leaves the line open. A word that does not fit closes it (-1) and stays in the list. With
	 * width 100 and words 40 (+5), 40 (+5) and 30, the result is 45, then 90, and 30 is refused,
	 * so lineWidth is 90.
	 */
	private String takeWords(MeasuredWordList wordList, double availableWidth) {
		MeasuredWordList returnedWords = new MeasuredWordList();
		try {
			if (lineWidthUsed == -1) lineWidthUsed = 0.0;
		} catch(PdfException ex) {
			throw ex;
		}
		// A word wider than the available width is never taken. Each pass then yields an empty
		// line until the box fills.
		while (lineWidthUsed + wordList.get(0).getLength() < availableWidth) {
			returnedWords.add(wordList.get(0));
			lineWidthUsed += wordList.get(0).getLength() +
				wordList.get(0).getWhitespaceLength();
			wordList.remove(0);
			if (wordList.size() == 0) {
				this.lineWidth = lineWidthUsed;
				return joinWords(returnedWords);
			}
		}
		this.lineWidth = lineWidthUsed;
		lineWidthUsed = -1;
		return joinWords(returnedWords);
	}
	/**
	 * Appends each word's whitespace after it, so the result ends with a space.
	 */
	private String joinWords(MeasuredWordList wordList) {
		String result = "";
		for (MeasuredWord measureWord : wordList) {
			result += measureWord.getWord() + measureWord.getWhitespace();
		}
		return result;
	}
	/**
	 * Splits on single spaces. Throws with messages[0] plus the font name when the font manager
	 * has no resource for the current style's font.
	 */
	private MeasuredWordList measureWords(String wordString,
		PdfFontManager fontManager) {
		MeasuredWordList measuredList = new MeasuredWordList();
		String[] stringArray;
		stringArray = wordString.split(" ");
		PdfFontResource fontResource = getFontResource(fontManager);
		try {
			if (fontResource == null)
				throw new PdfException(messages[0] +
					getCurrentStyle().getFontName());
		} catch (PdfException ex) {
			throw ex;
		}
		for (String str : stringArray) {
			measuredList.add(measureWord(str, fontResource));
		}
		return measuredList;
	}
	/**
	 * Stores the X extent of the word and of one space, both measured at the current style's font
	 * size.
	 */
	private MeasuredWord measureWord(String wordString,
		PdfFontResource fontResource)
	{
		MeasuredWord measuredWord = new MeasuredWord();
		measuredWord.setLength((double)fontResource.getMetrics().measureText(
			(double)getCurrentStyle().getFontSize(), wordString).getX());
		measuredWord.setWhitespace(" ");
		measuredWord.setWhitespaceLength(
			(double)fontResource.getMetrics().measureText(
			(double)getCurrentStyle().getFontSize(), " ").getX());
		measuredWord.setWord(wordString);
		
		return measuredWord;
	}
	private PdfFontResource getFontResource(PdfFontManager fontManager) {
		return fontManager.get(getCurrentStyle().getFontName());
	}
	// XOR-decodes a stored message with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	/**
	 * Indexes as used here: 0 is the missing-font prefix, 1 an unknown input type, 2 no line
	 * found, and 3 no style found.
	 */
	private static final String[] messages = { decode(""),
		decode(""),
		decode(""),
		decode("") };
}
