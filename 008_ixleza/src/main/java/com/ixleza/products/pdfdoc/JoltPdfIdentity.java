/*
 * Supplies this product's identity. Its name and code come from a string table that is decoded
 * once when the class loads, and the constructor passes them to the Identity base class along with
 * an empty int array.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.products.Identity;

public class JoltPdfIdentity extends Identity
{
    JoltPdfIdentity()
    {
        super(NAME, CODE, new int[0]);
    }

    private static final String[] strings;

    static
    {
        final String[] encoded = new String[]
        {
            "",
            ""
        };

        strings = decodeStrings(encoded);
    }

    // XOR-decodes each entry with a repeating five-value key
    private static String[] decodeStrings(String[] encoded)
    {
        final int[] key = { 113, 40, 61, 38, 70 };
        final String[] result = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            result[i] = new String(chars).intern();
        }
        return result;
    }

    private static final String NAME;
    private static final String CODE;

    /**
     * Static initializers run in source order, so strings is already filled when this block reads
     * it. Placed above the first block, this one would index a null array.
     */
    static
    {
        NAME = strings[1];
        CODE = strings[0];
    }
}
