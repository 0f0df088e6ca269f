package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfObject;

import java.util.EventObject;

/**
 * Tells of an object found in a file that is scanned.
 */
public class FilePdfObjectEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private transient PdfObject fileObj;

	public FilePdfObjectEvent(Object source, PdfObject fileObj) {
		super(source);
		this.fileObj = fileObj;
	}

	public final PdfObject getFileObj() {
		return fileObj;
	}
}
