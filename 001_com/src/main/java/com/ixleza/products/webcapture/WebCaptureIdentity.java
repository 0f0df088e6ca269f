/*
 * Fixed product identity for web capture. Its two identity strings are decoded once when the class
 * loads. The package-private constructor passes them with an empty int array to Identity.
 * WebCaptureProduct creates one instance and reuses it.
 */
package com.ixleza.products.webcapture;

import com.ixleza.products.Identity;

/**
 * Product identity class for use by web capture
 */
public final class WebCaptureIdentity extends Identity
{
    private static final String[] identityStrings = new String[2];
    static
    {
        // Index order matters: element 0 is the first Identity constructor argument and element 1
        // is the second.
        identityStrings[0] = decode("");
        identityStrings[1] = decode("");
    }

    /**
     * Reverses the character-wise XOR applied to the stored identity strings.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Create new WebCaptureIdentity.
     */
    WebCaptureIdentity()
    {
        super(identityStrings[0], identityStrings[1], new int[]{  });
    }
}
