/*
 * Wraps a PDF dictionary as a name tree node: the constructor checks three optional array entries
 * and stores them in fields that the classification methods read. It throws PdfException on the
 * first failure. A non-dictionary is rejected. The first array may hold only object definitions.
 * The second must have even length, with a string or binary value at every even index. The third
 * must hold exactly two string or binary values. The three getIs methods then classify the node by
 * which arrays are present.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

/**
 * Implements an internal deserialization target for Nametree nodes.
 */
@AtalaInternal
public class NameTreeNode {

	/**
	 * Message and key table, filled once at class load; the constructor reads it only by index.
	 */
	private static final String[] strings;
    static {
        String encoded[] = {
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++)
            strings[i] = decode(encoded[i]);
    }

    // Reverses the XOR obfuscation of the string table; the first character is always processed.
    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        int i = 0;
        // Each character is XORed with a key picked by its position modulo 5, so index 7 uses the
        // case 2 key of 97; interning lets equal results share one instance.
        while(i < ac.length)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 92;
                break;

            case 1:
                key = 24;
                break;

            case 2:
                key = 97;
                break;

            case 3:
                key = 29;
                break;

            default:
                key = 54;
                break;
            }
            ac[i] = (char) (ac[i] ^ key);
            i++;
        }
        return (new String(ac)).intern();
    }

    public NameTreeNode(PdfObject pdfobject)
    {
        // A null argument also fails instanceof, so null takes the strings[0] text instead of a
        // class name, which avoids calling getClass on null.
        if(!(pdfobject instanceof PdfDictionary))
        {
            StringBuilder stringbuilder = (new StringBuilder()).append(strings[2]);
            String s;
            if(pdfobject == null)
                s = strings[0];
            else
                s = pdfobject.getClass().getName();
            throw new PdfException(stringbuilder.append(s).toString());
        }
        PdfDictionary pdfdictionary = (PdfDictionary)pdfobject;
        PdfObject pdfobject1 = pdfdictionary.get(strings[10]);
        if(pdfobject1 != null)
        {
            // An entry that is present but not an array throws, while an absent entry leaves its
            // field null, which the classification methods rely on.
            if(pdfobject1.getType() != PdfObjectType.ARRAY)
                throw new PdfException(strings[4] + pdfobject1.getClass().getName());
            setKids((PdfArray)pdfobject1);
            for(int i = 0; i < getKids().length(); i++)
            {
                PdfObject pdfobject4 = getKids().get(i);
                if(pdfobject4.getType() != PdfObjectType.OBJECT_DEF)
                    throw new PdfException(strings[6] + pdfobject4.getClass().getName());
            }
        }
        PdfObject pdfobject2 = pdfdictionary.get(strings[11]);
        if(pdfobject2 != null)
        {
            if(pdfobject2.getType() != PdfObjectType.ARRAY)
                throw new PdfException(strings[8] + pdfobject2.getClass().getName());
            setNames((PdfArray)pdfobject2);
            // An odd length means a key with no value, for example five elements give two pairs
            // and one extra key.
            if((getNames().length() & 1) == 1)
                throw new PdfException(strings[1]);
            // Only the keys of the key/value pairs are checked.
            for(int l = 0; l < getNames().length(); l += 2)
            {
                PdfObject pdfobject3 = getNames().get(l);
                if(pdfobject3.getType() != PdfObjectType.STRING && pdfobject3.getType() != PdfObjectType.BINARY_DATA)
                    throw new PdfException(strings[7]);
            }
        }
        // Returning here when the entry is absent leaves limits null.
        PdfObject pdfobject6 = pdfdictionary.get(strings[12]);
        if(pdfobject6 == null)
            return;
        if(pdfobject6.getType() != PdfObjectType.ARRAY)
            throw new PdfException(strings[9] + pdfobject6.getClass().getName());
        setLimits((PdfArray)pdfobject6);
        if(getLimits().length() != 2)
            throw new PdfException(strings[5]);
        for(int l = 0; l < getLimits().length(); l++)
        {
            PdfObject pdfobject5 = getLimits().get(l);
            if(pdfobject5.getType() != PdfObjectType.STRING && pdfobject5.getType() != PdfObjectType.BINARY_DATA)
                throw new PdfException(strings[3]);
        }
    }

    public boolean getIsRootNode()
    {
        // A root holds exactly one of kids or names and no limits; a node with both kids and names
        // but no limits matches none of the three methods.
        if(getKids() != null && getNames() == null && getLimits() == null)
            return true;
        return getKids() == null && getNames() != null && getLimits() == null;
    }

    public boolean getIsIntermediateNode()
    {
        if(getKids() != null)
            return getNames() == null && getLimits() != null;
        return false;
    }

    public boolean getIsLeafNode()
    {
        if(getKids() == null)
            return getNames() != null && getLimits() != null;
        return false;
    }

    public final PdfArray getKids()
    {
        return kids;
    }

    public final void setKids(PdfArray pdfarray)
    {
        kids = pdfarray;
    }

    public final PdfArray getNames()
    {
        return names;
    }

    public final void setNames(PdfArray pdfarray)
    {
        names = pdfarray;
    }

    public final PdfArray getLimits()
    {
        return limits;
    }

    public final void setLimits(PdfArray pdfarray)
    {
        limits = pdfarray;
    }

    /**
     * The setters assign these fields without the constructor's checks, so arrays set later are
     * not validated.
     */
    PdfArray kids;
    PdfArray names;
    PdfArray limits;
}
