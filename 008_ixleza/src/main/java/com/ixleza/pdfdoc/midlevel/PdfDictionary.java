package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.LinkedHashMap;

/**
 * A parsed dictionary, keyed by names. When the dictionary starts a stream it
 * also knows where the stream data lie in the file.
 */
@AtalaInternal
public class PdfDictionary extends PdfObject {
	private LinkedHashMap<PdfString, PdfObject> value = new LinkedHashMap<PdfString, PdfObject>();
	private boolean isStream;
	private long streamStart = -1;
	private long streamLength = -1;

	public PdfDictionary() {
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.DICTIONARY;
	}

	public final LinkedHashMap<PdfString, PdfObject> getValue() {
		return value;
	}

	public final void put(PdfString key, PdfObject obj) {
		value.put(key, obj);
	}

	public final void put(String key, PdfObject obj) {
		value.put(new PdfName(key), obj);
	}

	public final PdfObject get(String key) {
		return value.get(new PdfString(key));
	}

	public final boolean getIsStream() {
		return isStream;
	}

	public final void setIsStream(boolean value) {
		isStream = value;
	}

	public final long getStreamStart() {
		return streamStart;
	}

	public final void setStreamStart(long value) {
		streamStart = value;
	}

	/**
	 * @return the number of data bytes found between "stream" and "endstream"
	 */
	public final long getStreamLength() {
		return streamLength;
	}

	public final void setStreamLength(long value) {
		streamLength = value;
	}
}
