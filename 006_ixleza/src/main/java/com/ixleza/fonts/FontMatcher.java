/*
 * Filters font descriptions by a predicate: the two match overloads check their arguments and wrap
 * the font sequence and predicate in a FilteredFontIterable. The factory methods build the
 * predicates that callers pass in. The path factory also prepares its argument for
 * case-insensitive comparison. Argument errors raise IllegalArgumentException with messages taken
 * from the strings table.
 */
package com.ixleza.fonts;

public class FontMatcher {

    /**
     * Delegates to the iterable overload with the aggregator's font sequence, so the same null
     * checks apply to that sequence.
     */
    public static Iterable<FontInfo> match(FontAggregator fonts, FontInfoPredicate predicate) {
        return match(fonts.fonts(), predicate);
    }

    /**
     * Checks the font sequence before the predicate, so when both are null the message for the
     * sequence (strings[1]) is the one reported.
     */
    public static Iterable<FontInfo> match(Iterable<FontInfo> fonts, FontInfoPredicate predicate) {
        if (fonts == null) {
            throw new IllegalArgumentException(strings[1]);
        }

        if (predicate == null) {
            throw new IllegalArgumentException(strings[0]);
        }

        return new FilteredFontIterable(fonts, predicate);
    }

    public static FontInfoPredicate matchFullNamePredicate(String fullName) {
        return new FullNamePredicate(fullName);
    }

    public static FontInfoPredicate matchEmbeddingNamePredicate(String embeddingName) {
        return new EmbeddingNamePredicate(embeddingName);
    }
    
    public static FontInfoPredicate isTrueTypePredicate() {
        return new TrueTypePredicate();
    }
    
    /**
     * When ignoreCase is true the path is lowercased once here, and the flag travels with it so
     * the predicate can compare against it consistently; for example "C:\Fonts\Arial.TTF" is
     * stored as "c:\fonts\arial.ttf".
     */
    public static FontInfoPredicate matchPathPredicate(String path, boolean ignoreCase) {
        if (path == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        
        String p = ignoreCase ? path.toLowerCase() : path;
        
        return new PathPredicate(ignoreCase, p);
    }

    /**
     * Positions are fixed: strings[0] is the null-predicate message, strings[1] the null-sequence
     * message and strings[2] the null-path message.
     */
    private static final String[] strings;
    // Decodes the message strings used by this class.
    static {
        char[] t0 = "".toCharArray();
        for (int i0 = 0; i0 < t0.length; i0++) {
            switch (i0 % 5) {
                case 0: t0[i0] ^= 47; break;
                case 1: t0[i0] ^= 77; break;
                case 2: t0[i0] ^= 23; break;
                case 3: t0[i0] ^= 28; break;
                default: t0[i0] ^= 119; break;
            }
        }
        String s0 = new String(t0).intern();

        char[] t1 = "".toCharArray();
        for (int i1 = 0; i1 < t1.length; i1++) {
            switch (i1 % 5) {
                case 0: t1[i1] ^= 47; break;
                case 1: t1[i1] ^= 77; break;
                case 2: t1[i1] ^= 23; break;
                case 3: t1[i1] ^= 28; break;
                default: t1[i1] ^= 119; break;
            }
        }
        String s1 = new String(t1).intern();

        char[] t2 = "".toCharArray();
        for (int i2 = 0; i2 < t2.length; i2++) {
            switch (i2 % 5) {
                case 0: t2[i2] ^= 47; break;
                case 1: t2[i2] ^= 77; break;
                case 2: t2[i2] ^= 23; break;
                case 3: t2[i2] ^= 28; break;
                default: t2[i2] ^= 119; break;
            }
        }
        String s2 = new String(t2).intern();

        strings = new String[] { s0, s1, s2 };
    }
}
