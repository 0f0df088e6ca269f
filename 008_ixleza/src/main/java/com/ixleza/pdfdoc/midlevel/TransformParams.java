package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Transform parameters of a signature reference dictionary.
 */
@AtalaInternal
public class TransformParams extends PdfConfigurableDictionary
{
    private PdfName2[] document;
    private String msg;
    private PdfName2[] annots;
    private PdfName2[] form;
    private PdfName2[] signature;
    private PdfName2[] ef;
    private boolean permitted;

    public TransformParams()
    {
        setV(TransformParams.decodedString);
    }

    @Override
    protected void solidifyInitialValues()
    {
        super.solidifyInitialValues();
    }

    /**
     * @return the document
     */
    @PdfProperty(flags=4, version=1.5)
    public final PdfName2[] getDocument()
    {
        return document;
    }

    /**
     * @param value the document to set
     */
    public void setDocument(PdfName2[] value)
    {
        document = value;
    }

    /**
     * @return the msg
     */
    @PdfProperty(flags=4)
    public final String getMsg()
    {
        return msg;
    }

    /**
     * @param value the msg to set
     */
    public void setMsg(String value)
    {
        msg = value;
    }
    /**
     * @return the annots
     */
    @PdfProperty(flags=4, version=1.5)
    public final PdfName2[] getAnnots()
    {
        return annots;
    }

    /**
     * @param value the annots to set
     */
    public void setAnnots(PdfName2[] value)
    {
        annots = value;
    }

    /**
     * @return the form
     */
    @PdfProperty(flags=4, version=1.5)
    public final PdfName2[] getForm()
    {
        return form;
    }

    /**
     * @param value the form to set
     */
    public void setForm(PdfName2[] value)
    {
        form = value;
    }

    /**
     * @return the signature
     */
    @PdfProperty(flags=4, version=1.5)
    public final PdfName2[] getSignature()
    {
        return signature;
    }

    /**
     * @param value the signature to set
     */
    public void setSignature(PdfName2[] value)
    {
        signature = value;
    }

    /**
     * @return the ef
     */
    @PdfProperty(flags=4, version=1.6)
    public final PdfName2[] getEF()
    {
        return ef;
    }

    /**
     * @param value the ef to set
     */
    public void setEF(PdfName2[] value)
    {
        ef = value;
    }

    /**
     * @return the permitted
     */
    @PdfProperty(flags=4, version=1.6)
    public final boolean getP()
    {
        return permitted;
    }

    /**
     * @param value the permitted to set
     */
    public void setP(boolean value)
    {
        permitted = value;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        int[] key = { 3, 62, 87, 31, 98 };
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

    private static final String decodedString = decode("2\020e") /* "1.2" */;
}
