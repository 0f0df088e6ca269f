package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

public class ChoicePair {
	private String displayName;
	private String exportName;

	/**
	 * Constructs a ChoicePair object with no separate export name.
	 */
	public ChoicePair(String displayName) {
		this(displayName, null);
	}

	/**
	 * Constructs a ChoicePair object with possibly different names for display and export purposes.
	 */
	public ChoicePair(String displayName, String exportName) {
		this.setDisplayName(displayName);
		this.setExportName(exportName);
	}

	/**
	 * Display name of the choice (e.g. "Yes")
	 */
	public final String getDisplayName() {
		return this.displayName;
	}
	public final void setDisplayName(String value) {
		if(value == null) {
			throw new IllegalArgumentException(text);
		}
		this.displayName = value;
	}

	/**
	 * Export name of the choice (e.g. a foreign-language value to submit to a data collection
	 * program)
	 */
	public final String getExportName() {
		return this.exportName;
	}
	public final void setExportName(String value) {
		this.exportName = value;
	}

	@AtalaInternal
	public Object toPdfRepresentation() {
		if(this.getExportName() != null) {
			return new String[] { this.getExportName(), this.getDisplayName() };
		} else {
			return this.getDisplayName();
		}
	}
	/**
	 * String constants for this class.
	 */
	private static final String text;
	
	static {
		// restore the string constant from its stored form
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch(i % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		String a;
		a = new String(chars).intern();
		text = a;
	}
}
