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
            "", ""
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
        do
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
        } while (i < chars.length);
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
        case SIGNED_INTEGER:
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
        case NAME:
            obj = new PdfName(token.getText().substring(1, token.getText().length() - 1));
            break;
        case NAME_LITERAL:
             obj = PdfName3.fromString(token.getText().substring(1));
            break;
        case HEX_STRING:
            obj = new HexUtil(token.getText().substring(1, token.getText().length() - 1));
            break;
        case BOOLEAN:
        case CLOSE_ARRAY:
        case CLOSE_DICT:
        case CLOSE_PROC:
        case PROC_EXEC:
        case STRAIGHT_QUOTE:
        case OPEN_ARRAY:
        case OPEN_DICT:
        case OPEN_PROC:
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
