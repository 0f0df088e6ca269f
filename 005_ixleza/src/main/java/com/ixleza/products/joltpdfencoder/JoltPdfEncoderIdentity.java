/*
 * Builds the product identity: a static initializer recovers two strings by XOR-masking character
 * arrays, and the package-private constructor passes them, with an empty int array, to the
 * Identity superclass.
 */
package com.ixleza.products.joltpdfencoder;

import com.ixleza.products.Identity;

/**
 * Identity returned by {@link JoltPdfEncoderProduct#getIdentity()}.
 */
public class JoltPdfEncoderIdentity extends Identity {
    private static final String[] strings;
    
    static {
        String[] decodedStrings = new String[2];
        String encoded;
        int index=0;
        encoded = "";
        
        decode:
        for(int stage=-1; ; ++stage) {
            char[] encodedChars = encoded.toCharArray();
            int encodedLength = encodedChars.length;
            for(int i=0; encodedLength > i; ++i) {
                char mask;
                // The mask cycles by position with period five, so character 7 uses case 2.
                switch (i % 5) {
                case 0: mask = 17; break;
                case 1: mask = 123; break;
                case 2: mask = 75; break;
                case 3: mask = 4; break;
                default: mask = 73; break;
                }
                encodedChars[i] ^= mask;
            }
            // Interning makes equal decoded values share one String instance.
            encoded = new String(encodedChars).intern();
            switch(stage) {
            case 0:
                decodedStrings[index] = encoded;
                break decode;
            default:
                decodedStrings[index] = encoded;
                index = 1; encoded = ""; continue;
            }
        }
        strings = decodedStrings;
    }
    JoltPdfEncoderIdentity() {
        super(strings[0],strings[1], new int[]{});
    }
}
