/*
 * A permission dictionary holding one integer, P, with its V entry set at construction. It reports
 * P as non-optional, while other property names follow the base class.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class DocumentPermissions extends PdfConfigurableDictionary
{
    private int permissions;

    public DocumentPermissions()
    {
        // New instances start with permissions 2 until setP changes the value.
        permissions = 2;
        setV(DocumentPermissions.decodedString);
    }

    @Override
    protected boolean hasOptionalValue(String propName, Object propValue, PdfProperty2 propInfo)
    {
        // Only P is forced to false; every other name defers to the base class.
        if (!propName.equals("P"))
            return super.hasOptionalValue(propName, propValue, propInfo);
        return false;
    }

    /**
     * @return the permissions
     */
    @PdfProperty(flags=4)
    public final int getP()
    {
        return permissions;
    }

    /**
     * @param value the permissions to set
     */
    public void setP(int value)
    {
        permissions = value;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        int[] key = { 33, 20, 85, 101, 100 };
        char[] chars = encoded.toCharArray();
        int i = 0;
        do
            {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
            i++;
            }
        while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Decoded once when the class initializes, before any constructor can read it in setV.
     */
    private static final String decodedString = decode("\020:g") /* "1.2" */;
}
