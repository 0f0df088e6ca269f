package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The flags of a submit-form or reset-form action, in the order of their
 * bits.
 */
@AtalaInternal
public enum FormFlag {
	INCLUDE_EXCLUDE, INCLUDE_NO_VALUE_FIELDS, EXPORT_FORMAT, GET_METHOD, SUBMIT_COORDINATES, XFDF,
	INCLUDE_APPEND_SAVES, INCLUDE_ANNOTATIONS, SUBMIT_PDF, CANONICAL_FORMAT, EXCL_NON_USER_ANNOTS, EXCL_F_KEY
}
