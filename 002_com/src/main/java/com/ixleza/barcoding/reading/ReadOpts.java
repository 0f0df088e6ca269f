/*
 * Holds the settings for one barcode read and enforces the quiet-zone range. Set-typed setters and
 * the rectangle setter store copies of their arguments, while getters hand back the stored
 * objects, so editing a returned set changes these options. The copy constructor starts from the
 * defaults and then routes every value through its setter.
 */
package com.ixleza.barcoding.reading;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * Barcode reading options.
 */
public class ReadOpts {
	private EnumSet<Code39Options> code39Options;
	private EnumSet<Directions> direction;
	private boolean enforceChecksum;
	private ReadingQuality readingQuality;
	private Rectangle rectOfInterest;
	private int scanBarsToRead;
	private boolean skipAllValidation;
	private EnumSet<BarcodeSymbology> symbology;
	private float quietZoneTolerance;
    /**
     * Message used when setQuietZoneTolerance rejects a value; built once in the static block
     * below.
     */
    private static final String errorMessage;

    static {
        // The message text is stored XOR-encoded.
        char[] chars = "".toCharArray();
        // Each char is XORed with a key chosen by its index mod 5, so keys repeat every five
        // chars; index 7 gives 7 % 5 = 2 and key 100.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

	/** The Code 39 specific reading options.
     */
	public final EnumSet<Code39Options> getCode39Options() {
		return code39Options;
	}

	public final void setCode39Options(EnumSet<Code39Options> value) {
		// The EnumSet overload of copyOf is chosen, so an empty set is accepted, while null fails
		// with NullPointerException.
		code39Options = EnumSet.copyOf(value);
	}

	public final void setCode39Options(Code39Options value) {
		setCode39Options(EnumSet.of(value));
	}
	
	/**
     * The one dimensional scanning direction(s).
     */
	public final EnumSet<Directions> getDirection() {
		return direction;
	}

	public final void setDirection(EnumSet<Directions> value) {
		direction = EnumSet.copyOf(value);
	}

	public final void setDirection(Directions value) {
		setDirection(EnumSet.of(value));
	}

	/**
     * Specifies whether the checksum is enforced.
     */
    public final boolean getEnforceChecksum() {
		return enforceChecksum;
	}

	public final void setEnforceChecksum(boolean value) {
		enforceChecksum = value;
	}

    /**
     * The quality level requested.
     */
	public final ReadingQuality getReadingQuality() {
		return readingQuality;
	}

	public final void setReadingQuality(ReadingQuality value) {
		readingQuality = value;
	}

    /**
     * The selected area of the image to recognize.
     */
	public final Rectangle getRectOfInterest() {
		return rectOfInterest;
	}

	public final void setRectOfInterest(Rectangle value) {
		// Stores a clone so later changes to the caller's rectangle do not move the region; a null
		// argument fails on clone.
		rectOfInterest = (Rectangle) value.clone();
	}

	/**
     * The number of scan lines that need to read per direction.
     */
	public final int getScanBarsToRead() {
		return scanBarsToRead;
	}

	public final void setScanBarsToRead(int value) {
		scanBarsToRead = value;
	}
	
    /**
     * Flags whether to skip format validations.
     */
	public final boolean getSkipAllValidation() {
		return skipAllValidation;
	}

	public final void setSkipAllValidation(boolean value) {
		skipAllValidation = value;
	}

   /**
    * The symbology types requested to be searched for/read.
    */
	public final EnumSet<BarcodeSymbology> getSymbology() {
		return symbology;
	}

	public final void setSymbology(EnumSet<BarcodeSymbology> value) {
		symbology = EnumSet.copyOf(value);
	}

	public final void setSymbology(BarcodeSymbology value) {
		setSymbology(EnumSet.of(value));
	}

	/**
	 * Valid values range from zero to one.
	 */
	public final float getQuietZoneTolerance() {
		return quietZoneTolerance;
	}

	/**
	 * Only values from 0 through 1 inclusive are stored; 1.5 or -0.1 leaves the field unchanged
	 * and throws IllegalArgumentException.
	 */
	public final void setQuietZoneTolerance(float value) {
		try {
			if (isValidTolerance(value)) {
				quietZoneTolerance = value;
				return;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		throw new IllegalArgumentException(errorMessage);
	}
	
	private boolean isValidTolerance(float value) {
		// NaN fails both comparisons, so it is rejected too.
		return value >= 0 && value <= 1;
	}

	/** 
	 * Creates reading options with default values.
	 */
	public ReadOpts() {
		// Starts with no symbologies and no Code 39 options selected.
		symbology = EnumSet.noneOf(BarcodeSymbology.class);
		code39Options = EnumSet.noneOf(Code39Options.class);
		direction = EnumSet.of(Directions.EAST);
		enforceChecksum = false;
		readingQuality = ReadingQuality.MOST_ACCURATE;
		// An empty rectangle at origin 0,0 with width and height 0.
		rectOfInterest = new Rectangle();
		scanBarsToRead = Integer.MAX_VALUE;
		skipAllValidation = false;
		quietZoneTolerance = 1f;
	}
	
	public ReadOpts(ReadOpts optsToCopy) {
		// Defaults are applied first; each setter below then overwrites one field, copying sets
		// and the rectangle so the new options share none of them with optsToCopy.
		this();
		this.setSymbology(optsToCopy.getSymbology());
		this.setEnforceChecksum(optsToCopy.getEnforceChecksum());
		this.setDirection(optsToCopy.getDirection());
		this.setRectOfInterest(optsToCopy.getRectOfInterest());
		this.setScanBarsToRead(optsToCopy.getScanBarsToRead());
		this.setReadingQuality(optsToCopy.getReadingQuality());
		this.setSkipAllValidation(optsToCopy.getSkipAllValidation());
		// Re-runs the range check, which passes because the source value came through that same
		// check or the default of 1.
		this.setQuietZoneTolerance(optsToCopy.getQuietZoneTolerance());
		this.setCode39Options(optsToCopy.getCode39Options());
	}
}
