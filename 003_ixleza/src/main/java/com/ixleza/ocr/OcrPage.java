package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Represents a page of text returned by the OCR.
 * <p>
 * The OcrPage object contains one primary collection: Regions. The Regions
 * collection represents all textual information for a page of content,
 * subdivided into groupings.
 * <p>
 * The OcrPage object also contains properties which represent characteristics
 * of the input image itself, such as its bounds and resolution.
 * <p>
 * Operations on properties like bounds only modify their values. The library
 * makes no modifications to associated objects such as regions, paragraphs,
 * lines or words.
 */
public class OcrPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private Hashtable<Object, Object> metadata = new Hashtable<Object, Object>();

	private Rectangle bounds;

	private Dpi resolution;
	private OcrRegionCollection regions;

	private static final String[] messages;

	// The message texts are stored XOR-encoded and decoded once here.
	static {
		String[] encoded = { "}hfA" /* "%s%s" */, "R" /* "\n" */, "}hfA" /* "%s%s" */, "", "" };
		messages = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 98;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			messages[n] = new String(chars).intern();
		}
	}

	/**
	 * Creates an empty OcrPage object.
	 */
	public OcrPage() {
		this.bounds = new Rectangle();
		this.resolution = new Dpi(0, 0, ResolutionUnit.DOTS_PER_INCH);
		this.regions = new OcrRegionCollection();
	}

	/**
	 * Creates an OcrPage object with the given size.
	 * 
	 * @param width
	 *            Width of the page, in pixels.
	 * @param height
	 *            Height of the page, in pixels.
	 * @param resolution
	 *            Resolution of the image used to represent this page.
	 */
	public OcrPage(int width, int height, Dpi resolution) {
		this.regions = new OcrRegionCollection();

		this.bounds = new Rectangle(0, 0, width, height);
		this.resolution = resolution;
	}

	/**
	 * Creates an OcrPage object that will be contained within the bounds of the
	 * rectangle.
	 * 
	 * @param bounds
	 *            An integral Rectangle representing the bounds of the page.
	 * @param resolution
	 *            A Dpi representing the resolution of the page.
	 */
	public OcrPage(Rectangle bounds, Dpi resolution) {
		this.regions = new OcrRegionCollection();

		this.bounds = bounds;
		this.resolution = resolution;
	}

	/**
	 * Creates an OcrPage object based on the contents of a {@link AtalaImage}.
	 * 
	 * @param image
	 *            The {@link AtalaImage} used as the basis for the OcrPage.
	 */
	public OcrPage(AtalaImage image) {
		if (image == null)
			throw new IllegalArgumentException(messages[4]);

		this.regions = new OcrRegionCollection();

		this.bounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
		this.resolution = image.getResolution();
	}

	/**
	 * Creates an OcrPage object based on the contents of a {@link AtalaImage}.
	 * 
	 * @param x
	 *            Horizontal offset of the bounds of this page.
	 * @param y
	 *            Vertical offset of the bounds of this page.
	 * @param image
	 *            The {@link AtalaImage} used as the basis for the OcrPage.
	 */
	public OcrPage(int x, int y, AtalaImage image) {
		if (image == null)
			throw new IllegalArgumentException(messages[3]);

		this.regions = new OcrRegionCollection();

		this.bounds = new Rectangle(x, y, image.getWidth(), image.getHeight());
		this.resolution = image.getResolution();
	}

	/**
	 * Returns a string containing the text of all lines in the text regions of
	 * the OcrPage.
	 * 
	 * @param separateWords
	 *            Selects which of the two line formats is used.
	 * @return The contents of the OcrPage, as text.
	 */
	public String getTextString(boolean separateWords) {
		if (this.regions == null || this.regions.size() == 0)
			return "";

		StringBuilder sb = new StringBuilder();

		for (OcrRegion region : this.regions) {
			if (region instanceof OcrTextRegion) {
				OcrTextRegion textRegion = (OcrTextRegion) region;

				for (OcrLine line : textRegion.getLines()) {
					if (separateWords)
						sb.append(String.format(messages[0], line.getText()
								.trim(), " "));
					else
						sb.append(String.format(messages[2], line.getText()
								.trim(), messages[1]));
				}
			}
		}

		return sb.toString();
	}

	public final Rectangle getBounds() {
		return this.bounds;
	}

	public final void setBounds(Rectangle value) {
		this.bounds = value;
	}

	public final int getWidth() {
		return this.bounds.width;
	}

	public final void setWidth(int value) {
		this.bounds.width = value;
	}

	public final int getHeight() {
		return this.bounds.height;
	}

	public final void setHeight(int value) {
		this.bounds.height = value;
	}

	public final Dpi getResolution() {
		return this.resolution;
	}

	public final void setResolution(Dpi value) {
		this.resolution = value;
	}

	public final OcrRegionCollection getRegions() {
		return this.regions;
	}

	final void setRegions(OcrRegionCollection value) {
		this.regions = value;
	}

	public final Hashtable<Object, Object> getMetadata() {
		return this.metadata;
	}

	final void setMetadata(Hashtable<Object, Object> value) {
		this.metadata = value;
	}

}
