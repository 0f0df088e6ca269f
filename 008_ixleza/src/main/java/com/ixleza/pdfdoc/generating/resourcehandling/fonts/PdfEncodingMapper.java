package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import java.util.HashMap;

/**
 * Maps the one-byte character codes of a simple font to Unicode and back.
 */
public class PdfEncodingMapper {
    private final int firstChar;
    private final int lastChar;
    private final char[] toUnicode;
    private final HashMap<Character, Character> fromUnicode = new HashMap<Character, Character>();

    /**
     * @param toUnicode the Unicode character of each code from firstChar on
     *            (0 where the code has none)
     */
    public PdfEncodingMapper(int firstChar, char[] toUnicode) {
        this.firstChar = firstChar;
        this.lastChar = firstChar + toUnicode.length - 1;
        this.toUnicode = toUnicode;
        for (int i = toUnicode.length - 1; i >= 0; i--)
            if (toUnicode[i] != 0)
                fromUnicode.put(toUnicode[i], (char) (firstChar + i));
    }

    public final int getFirstChar() {
        return firstChar;
    }

    public final int getLastChar() {
        return lastChar;
    }

    /**
     * @return the Unicode character of a code, or 0
     */
    public char mapPdfCharToUnicode(char c) {
        return c < firstChar || c > lastChar ? 0 : toUnicode[c - firstChar];
    }

    /**
     * @return the code of a Unicode character, or 0 when the encoding has none
     */
    public char mapUnicodeToPdfChar(char c) {
        Character code = fromUnicode.get(c);
        return code == null ? 0 : code;
    }
}
