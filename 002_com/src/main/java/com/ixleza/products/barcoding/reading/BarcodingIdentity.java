/*
 * Supplies the Barcoding product's identity to Identity by decoding two stored strings with a
 * repeating five-key XOR.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.products.Identity;

/**
 * The Identity class for Barcoding.
 */
public class BarcodingIdentity extends Identity {
	
	/**
	 * Decoded once during class initialization, before any constructor can read them.
	 */
	private static final String[] identityValues = { decode(""), decode("") };
	
        BarcodingIdentity() {
            super(identityValues[0], 
                  identityValues[1], 
                  new int[] { });
        }

	// Reverses the XOR encoding of the stored text.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Key cycles by index mod 5, so index 6 uses 6 % 5 = 1 and key 43.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
