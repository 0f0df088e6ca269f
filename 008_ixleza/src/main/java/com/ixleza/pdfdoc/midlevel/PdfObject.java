package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Implements the base PdfObject class.  Every object derives from this object.
 *
 */
@AtalaInternal
public abstract class PdfObject {

    private static final String[] strings;
    static {
        String encoded[] = {
            "^QGo" /* "true" */, "LB^y)" /* "false" */
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            strings[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR obfuscation of the string table; the first character is always processed.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 42;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 50;
                break;
            case 3:
                key = 10;
                break;
            default:
                key = 76;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    public abstract PdfObjectType getType();

    /**
     * Creates a PdfObject from a single token.  This only works for base
     * types, so numbers, strings, names and booleans.  You cannot create an
     * indirect reference with a single token.
     *
     * @param token the token containing a base type
     */
    public static PdfObject fromToken(PdfToken token)
    {
        return fromToken(token, DocumentContext.getProcs());
    }

    /**
     * Creates a PdfObject from a single token.  This only works for base
     * types, so numbers, strings, names and booleans.  You cannot create an
     * indirect reference with a single token.
     *
     * @param token the token containing a base type
     * @param procs the table that contains operator procs
     */
    public static PdfObject fromToken(PdfToken token, ParserProcs procs)
    {
        PdfObject obj = null;

        switch (token.getTokenType())
        {
        case NUMBER:
        {
            if(token.getText().indexOf('.') >= 0)
            {
                double d = Double.parseDouble(token.getText());
                obj = new PdfNumber(d);
            }
            else
            {
                int v = Integer.parseInt(token.getText());
                obj = new PdfNumber(v);
            }
            break;
        }
        case STRING:
            obj = new PdfString(token.getText().substring(1, token.getText().length() - 1));
            break;
        case NAME:
             obj = PdfName.fromString(token.getText().substring(1));
            break;
        case HEX_ARRAY:
            obj = new HexUtil(token.getText().substring(1, token.getText().length() - 1));
            break;
        case WORD:
        case R_BRACKET:
        case DICT_END:
        case R_BRACE:
        case L_ANGLE:
        case R_ANGLE:
        case L_BRACKET:
        case DICT_BEGIN:
        case L_BRACE:
            if(token.getText().equals(strings[1]) ||
               token.getText().equals(strings[0]))
            {
                obj = new PdfBoolean(token.getText().charAt(0) == 't');
            }
            else
            {
                obj = procs.get(token.getText());
            }
            break;
        default:
            break;
        }
        return obj;
    }
}
