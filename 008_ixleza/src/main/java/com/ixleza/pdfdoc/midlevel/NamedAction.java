/*
 * A NAMED action whose only state is the name N, with four public constants for predefined names.
 * The constants are built by descramble when the class loads.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class NamedAction extends Action {

	public NamedAction() {
		super();
		this.setS(ActionType.NAMED);
	}

	public static final String NEXT_PAGE = descramble("o%DXv@'Y" /* "NextPage" */);
	public static final String PREV_PAGE = descramble("q2YZv@'Y" /* "PrevPage" */);
	public static final String FIRST_PAGE = descramble("g)N_Rq![I" /* "FirstPage" */);
	public static final String LAST_PAGE = descramble("m!OXv@'Y" /* "LastPage" */);

	private String name;

	/**
	 * Returns null until setN is called; the constructor leaves the name unset.
	 */
	@PdfProperty(flags = 8)
	public final String getN() {
		return name;
	}

	public final void setN(String value) {
		name = value;
	}

	// Decodes an obfuscated string literal.
	private static String descramble(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 64;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 44;
					break;
				default:
					mask = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}

}
