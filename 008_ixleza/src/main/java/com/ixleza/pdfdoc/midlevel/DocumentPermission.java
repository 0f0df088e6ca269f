package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The bits of the permission flags (/P) of a standard encryption dictionary,
 * in bit order: the ordinal is the bit position less one.
 */
@AtalaInternal
public enum DocumentPermission {
	RESERVED_1, RESERVED_2, PRINT, MODIFY, COPY, ANNOTATE, RESERVED_7, RESERVED_8, FILL_FORMS,
	EXTRACT_FOR_ACCESSIBILITY, ASSEMBLE, PRINT_HIGH_QUALITY, RESERVED_13, RESERVED_14, RESERVED_15, RESERVED_16,
	RESERVED_17, RESERVED_18, RESERVED_19, RESERVED_20, RESERVED_21, RESERVED_22, RESERVED_23, RESERVED_24,
	RESERVED_25, RESERVED_26, RESERVED_27, RESERVED_28, RESERVED_29, RESERVED_30, RESERVED_31, RESERVED_32;

	/**
	 * @return every permission
	 */
	public static EnumSet<DocumentPermission> getDefault() {
		return EnumSet.of(PRINT, MODIFY, COPY, ANNOTATE, FILL_FORMS, EXTRACT_FOR_ACCESSIBILITY, ASSEMBLE,
				PRINT_HIGH_QUALITY);
	}

	/**
	 * @return the reserved bits that must be set (7, 8 and 13 to 32)
	 */
	public static EnumSet<DocumentPermission> getAllReserved() {
		EnumSet<DocumentPermission> result = EnumSet.range(RESERVED_13, RESERVED_32);
		result.add(RESERVED_7);
		result.add(RESERVED_8);
		return result;
	}

	/**
	 * @return the permissions of a /P value
	 */
	static EnumSet<DocumentPermission> fromValue(int value) {
		EnumSet<DocumentPermission> result = EnumSet.noneOf(DocumentPermission.class);
		for (DocumentPermission p : values())
			if ((value & (1 << p.ordinal())) != 0)
				result.add(p);
		return result;
	}
}
