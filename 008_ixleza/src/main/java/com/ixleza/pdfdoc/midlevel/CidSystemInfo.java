package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CidSystemInfo extends PdfDictionary2
{
    private String registry;
    private String ordering;
    private int supplement;

    public CidSystemInfo()
    {

    }

    public CidSystemInfo(String regStr, String itemStr, int value)
    {
        registry = regStr;
        ordering = itemStr;
        supplement = value;
    }

    /**
     * @return the registry
     */
    @PdfProperty
    public final String getRegistry()
    {
        return registry;
    }

    /**
     * @param value the registry to set
     */
    public final void setRegistry(String value)
    {
        registry = value;
    }

    /**
     * @return the ordering
     */
    @PdfProperty
    public final String getOrdering()
    {
        return ordering;
    }

    /**
     * @param value the ordering to set
     */
    public final void setOrdering(String value)
    {
        ordering = value;
    }

    /**
     * @return the supplement
     */
    @PdfProperty
    public final int getSupplement()
    {
        return supplement;
    }

    public static CidSystemInfo getUCS()
    {
        return new CidSystemInfo(decodedStrings[1], decodedStrings[0], 0);
    }

    /**
     * @param value the supplement to set
     */
    public final void setSupplement(int value)
    {
        supplement = value;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        int[] key = { 90, 107, 42, 38, 93 };
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length)
            {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
            i++;
            }
        return new String(chars).intern();
    }

    private static final String[] decodedStrings = {
            decode(""),
            decode("")
    };
}
