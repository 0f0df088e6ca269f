package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A file specification dictionary: the file (/F) and its file system (/FS).
 */
@AtalaInternal
public class FileSpec extends PdfDictionary2 {
	private String fs;
	private String f;

	@PdfProperty(flags = 4)
	public final PdfName2 getFS() {
		return fs == null ? null : PdfName2.fromString(fs);
	}

	public final void setFS(String value) {
		fs = value;
	}

	@PdfProperty(flags = 4)
	public final String getF() {
		return f;
	}

	public final void setF(String value) {
		f = value;
	}
}
