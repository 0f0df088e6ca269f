package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * Represents a single line of text from OCR output.
 * <p>
 * An OcrLine object represents a single line of text from the OCR engine.
 * The basic properties of an OcrLine are quite simple, since most of the text
 * information is actually stored by the Words collection.
 * <p>
 * OcrLine contains a re-sizable list of OcrWords, which represent individual
 * words in the OCR output.
 * <p>
 * The textKind of an OcrLine will be OcrTextKind.MACHINE_PRINT by default. This
 * value is modified as OcrWord objects are added to this line or removed
 * from this line.
 * <p>
 * Bounds are calculated based only on OcrWords that are contained within this
 * line. Adding or removing OcrWords automatically updates the bounds of the
 * line.
 */
public class OcrLine implements OcrPageElementEventListener {
	private OcrLineAccessor accessor;
	private OcrWordCollection words;
	private boolean confidenceStale = true;
	private double confidence = 1;
	private OcrTextKind textKind;

	/**
	 * Initializes a new OcrLine object with a given bounding Rectangle.
	 * 
	 * @param bounds
	 *            Bounding Rectangle of line.
	 */
	public OcrLine(OcrLineAccessor accessor, Rectangle bounds, int baseline) {
		if (accessor == null)
			throw new IllegalArgumentException(errorMessage);

		this.accessor = accessor;
		this.accessor.setLine(this);
		this.words = new OcrWordCollection();

		this.setBounds(bounds);
		this.setBaseline(baseline);

		this.words.addOcrPageElementEventListener(this);

		this.setTextKind(OcrTextKind.MACHINE_PRINT);
	}

	private void includeWordBounds(Object newItem) {
		if (newItem == null
				|| newItem.getClass() != OcrWord.class)
			return;

		OcrWord word = (OcrWord) newItem;

		if (this.getWords().size() == 1)
			this.setBounds(word.getBounds());

		this.updateTextKind();

		if (!this.getBounds().contains(word.getBounds())) {
			Rectangle rectangle = new Rectangle();
			Rectangle.union(this.getBounds(), word.getBounds(), rectangle);

			this.setBounds(rectangle);
		}
	}

	private void refreshAfterRemoval(Object oldItem) {
		if (oldItem == null
				|| oldItem.getClass() != OcrWord.class)
			return;

		this.updateTextKind();
		this.recalculateBounds();
	}

	private void updateTextKind() {
		if (this.allHandPrint())
			this.setTextKind(OcrTextKind.HAND_PRINT);
		else if (this.allMachinePrint())
			this.setTextKind(OcrTextKind.MACHINE_PRINT);
		else
			this.setTextKind(OcrTextKind.ANY);
	}

	private boolean allHandPrint() {
		for (OcrWord word : this.getWords()) {
			if (word.getTextKind() != OcrTextKind.HAND_PRINT)
				return false;
		}

		return true;
	}

	private boolean allMachinePrint() {
		for (OcrWord word : this.getWords()) {
			if (word.getTextKind() != OcrTextKind.MACHINE_PRINT)
				return false;
		}

		return true;
	}

	public void recalculateBounds() {
		if (this.getWords().size() == 0) {
			this.setBounds(new Rectangle(0, 0, 0, 0));

			return;
		}

		this.getWords().get(0).recalculateBounds();

		Rectangle bounds = this.getWords().get(0).getBounds();

		for (int i = 1; i < this.getWords().size(); i++) {
			this.getWords().get(i).recalculateBounds();

			Rectangle.union(bounds, this.getWords().get(i).getBounds(), bounds);
		}

		this.setBounds(bounds);
	}

	public OcrLineAccessor getAccessor() {
		return this.accessor;
	}

	public boolean styleIsUniform(FontMapper fontMapper, FontBuilder fontBuilder) {
		return this.getAccessor().styleIsUniform(fontMapper, fontBuilder);
	}

	public Font getFontAt(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder, int index) {
		return this.getAccessor().getFontAt(dpi, fontMapper, fontBuilder,
				index);
	}

	public String getFontNameAt(FontMapper fontMapper, int index) {
		return this.getAccessor().getFontNameAt(fontMapper, index);
	}

	public FontFamily getFontFamilyAt(FontMapper fontMapper, int index) {
		return this.getAccessor().getFontFamilyAt(fontMapper, index);
	}

	public EnumSet<FontStyle> getFontStyleAt(FontMapper fontMapper, int index) {
		return this.getAccessor().getFontStyleAt(fontMapper, index);
	}

	public float getFontSizeAt(Dpi dpi, int index) {
		return this.getAccessor().getFontSizeAt(dpi, index);
	}

	public Color getFontColorAt(int index) {
		return this.getAccessor().getFontColorAt(index);
	}

	public Rectangle getBounds() {
		return this.getAccessor().getBounds();
	}

	public void setBounds(Rectangle value) {
		this.getAccessor().setBounds(value);
	}

	public int getBaseline() {
		return this.getAccessor().getBaseline();
	}

	public void setBaseline(int value) {
		this.getAccessor().setBaseline(value);
	}

	/**
	 * Represents the origin of the image data from which OCR data was read.
	 */
	public OcrTextKind getTextKind() {
		return this.textKind;
	}

	public void setTextKind(OcrTextKind value) {
		this.textKind = value;
	}

	/**
	 * The text string value of the line.
	 */
	public String getText() {
		return this.getAccessor().getText();
	}

	/**
	 * The collection of OcrWord objects associated with this OcrLine.
	 */
	public OcrWordCollection getWords() {
		return this.words;
	}

	/**
	 * Represents the overall recognition confidence for this line.
	 */
	public double getConfidence() {
		if (this.confidenceStale)
			this.resetConfidence();

		return this.confidence;
	}

	public void setConfidence(double value) {
		this.confidence = value;
		this.confidenceStale = false;
	}

	/**
	 * Returns the OCR confidence in the result.
	 * 
	 * @param index
	 *            The index of the OCR result to query.
	 * @return The confidence of the OCR result as reported by the OCR
	 *         engine.
	 */
	public double getConfidenceAt(int index) {
		return this.getAccessor().getConfidenceAt(index);
	}

	/**
	 * Reloads the confidence of this line from its accessor.
	 */
	public void resetConfidence() {
		this.confidence = this.getAccessor().getConfidence();
		this.confidenceStale = false;
	}

	@Override
	public void ocrPageElementEventOccurred(OcrPageElementEvent e) {
		this.handleElementEvent(this, e);
	}

	private void handleElementEvent(Object sender, OcrPageElementEvent e) {
		switch (e.getAction()) {
		case INSERT:
		case SET:
			this.includeWordBounds(e.getNewElement());
			break;

		case REMOVE:
			this.refreshAfterRemoval(e.getOldElement());
			break;

		case CLEAR:
			this.setBounds(new Rectangle(0, 0, 0, 0));
			break;
		}
	}

	private static final String errorMessage;

	// The message text is stored XOR-encoded and decoded once here.
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 41;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 88;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}
}
