package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class FormActionDictionary extends PdfConfigurableDictionary
{
    private PdfAction2 action;
    private String[] fields;

    private static final String decodedString = decode("\012^p" /* "1.2" */);

    public FormActionDictionary()
    {
        setV(decodedString);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        int[] key = { 59, 112, 66, 62, 12 };
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length)
            {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
            i++;
            }
        return new String(chars).intern();
    }

    /**
     * @return the action
     */
    @PdfProperty(flags=8)
    public final PdfAction2 getAction()
    {
        return action;
    }

    /**
     * @param value the action to set
     */
    public void setAction(PdfAction2 value)
    {
        action = value;
    }

    /**
     * @return the fields
     */
    @PdfProperty(flags=4)
    public final String[] getFields()
    {
        return fields;
    }

    /**
     * @param value the fields to set
     */
    public void setFields(String[] value)
    {
        fields = value;
    }
}
