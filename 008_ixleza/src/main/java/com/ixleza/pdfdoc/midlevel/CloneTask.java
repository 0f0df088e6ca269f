package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The points of writing a document at which deferred tasks run.
 */
@AtalaInternal
public enum CloneTask {
	BEGIN_WRITE_PAGE, BEGIN_WRITE_ACRO_FORM, CATALOG_COMPLETE, END_DOCUMENT, END_EOF
}
