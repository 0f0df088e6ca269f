/*
 * Supplies the product identity. Two strings are decoded once in the static initializer and
 * passed, with an empty int array, to the Identity constructor.
 */
package com.ixleza.products.imaging;

import com.ixleza.products.Identity;

/** @exclude
 */
public final class ImagingIdentity extends Identity {
	private final static String[] strings;
	static {
		String[] ss = new String[2];
		ss[0] = decode("");
		ss[1] = decode("");
		strings = ss;
	}

	// Strings are stored XOR-ed with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The key cycles with i % 5, so index 7 uses the same key as index 2. XOR is its own
			// inverse, so this routine both encodes and decodes.
			switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 98;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	ImagingIdentity() { super(strings[0], strings[1], new int[] {}); }
}
