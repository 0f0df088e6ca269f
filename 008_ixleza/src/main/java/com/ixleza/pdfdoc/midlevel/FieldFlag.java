package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The bits of a form field's /Ff entry, in bit order: the ordinal is the bit
 * position less one.
 */
@AtalaInternal
public enum FieldFlag {
	READ_ONLY, REQUIRED, NO_EXPORT, RESERVED_4, RESERVED_5, RESERVED_6, RESERVED_7, RESERVED_8, RESERVED_9,
	RESERVED_10, RESERVED_11, RESERVED_12, MULTILINE, PASSWORD, NO_TOGGLE_TO_OFF, RADIO, PUSHBUTTON, COMBO, EDIT,
	SORT, FILE_SELECT, MULTISELECT, DO_NOT_SPELL_CHECK, DO_NOT_SCROLL, COMB, RICH_TEXT, COMMIT_ON_SEL_CHANGE;

	/**
	 * @return every flag
	 */
	public static EnumSet<FieldFlag> all() {
		return EnumSet.allOf(FieldFlag.class);
	}
}
