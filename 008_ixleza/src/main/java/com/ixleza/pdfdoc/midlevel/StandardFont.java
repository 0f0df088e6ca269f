package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The 14 standard Type 1 fonts, in the order of {@link StandardFontNames#standardNames}.
 */
@AtalaInternal
public enum StandardFont {
	TIMES_ROMAN, TIMES_BOLD, TIMES_ITALIC, TIMES_BOLD_ITALIC, HELVETICA, HELVETICA_BOLD, HELVETICA_OBLIQUE,
	HELVETICA_BOLD_OBLIQUE, COURIER, COURIER_BOLD, COURIER_OBLIQUE, COURIER_BOLD_OBLIQUE, SYMBOL, ZAPF_DINGBATS
}
