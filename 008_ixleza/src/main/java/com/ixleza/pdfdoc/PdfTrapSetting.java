package com.ixleza.pdfdoc;

/**
 * Whether a document has been trapped, as set in its metadata.
 */
public enum PdfTrapSetting {
	NONE, TRUE, FALSE, UNKNOWN
}
