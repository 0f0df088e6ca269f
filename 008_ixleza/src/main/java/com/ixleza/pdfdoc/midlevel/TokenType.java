package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of token that {@link PdfCharUtil} reads.
 */
@AtalaInternal
public enum TokenType {
	/**
	 * Add new constants at the end, so existing ordinals stay the same.
	 */
	NUMBER, COMMENT, NAME, HEX_ARRAY, WORD, STRING, DICT_BEGIN, DICT_END, L_ANGLE, R_ANGLE, L_BRACKET, R_BRACKET,
	L_BRACE, R_BRACE
}
