package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The stream filters, by their PDF names.
 */
@AtalaInternal
public enum FilterNames {
	ASCII_85_DECODE("ASCII85Decode"), LZW_DECODE("LZWDecode"), FLATE_DECODE("FlateDecode"),
	RUN_LENGTH_DECODE("RunLengthDecode"), CCITT_FAX_DECODE("CCITTFaxDecode"), JBIG2_DECODE("JBIG2Decode"),
	DCT_DECODE("DCTDecode"), JPX_DECODE("JPXDecode");

	private final String name;

	private FilterNames(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}

	/**
	 * @return the filter of a PDF name, or null
	 */
	public FilterNames valueof(String name) {
		for (FilterNames filter : values())
			if (filter.name.equals(name))
				return filter;
		return null;
	}
}
