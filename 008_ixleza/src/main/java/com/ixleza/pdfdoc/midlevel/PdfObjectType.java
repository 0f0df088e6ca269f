package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kind of a parsed {@link PdfObject}.
 */
@AtalaInternal
public enum PdfObjectType {
	OBJECT_DEF, DICTIONARY, ARRAY, NAME, STRING, NUMBER, BOOLEAN, BINARY_DATA, NULL, PROCEDURE, MARK, STREAM, X_OBJECT
}
