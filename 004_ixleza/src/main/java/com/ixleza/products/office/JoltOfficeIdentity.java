/*
 * Defines the Identity for this product by passing two decoded strings and an empty int array to
 * the Identity base constructor. The strings are decoded once, when the class loads.
 */
package com.ixleza.products.office;

import com.ixleza.products.Identity;

public class JoltOfficeIdentity extends Identity {
    private static final String[] encodedStrings = {
            decode(""),
            decode("")
    };

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(String s) {
        // The key cycles 35, 59, 116, 106, 123 by index mod 5; for example, index 5 uses 35 again.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Package-private, so only this package can create one; JoltOfficeProduct caches a single
     * instance.
     */
    JoltOfficeIdentity() {
        super(encodedStrings[0], encodedStrings[1], new int[0]);
    }
}
