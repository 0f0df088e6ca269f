package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The bits of a font descriptor's /Flags entry (PDF 32000-1, table 123).
 */
@AtalaInternal
public enum FontDescriptorFlag {
	FIXED_PITCH(1), SERIF(1 << 1), SYMBOLIC(1 << 2), SCRIPT(1 << 3), NON_SYMBOLIC(1 << 5), ITALIC(1 << 6),
	ALL_CAP(1 << 16), SMALL_CAP(1 << 17), FORCE_BOLD(1 << 18);

	private final int value;

	FontDescriptorFlag(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
