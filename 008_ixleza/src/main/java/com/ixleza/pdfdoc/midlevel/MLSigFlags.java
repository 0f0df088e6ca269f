package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The bits of the interactive form's /SigFlags entry, in bit order (the first
 * is bit 1).
 */
@AtalaInternal
public enum MLSigFlags {
	SIGNATURES_EXIST, APPEND_ONLY
}
