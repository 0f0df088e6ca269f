package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/// Class to interconvert font name strings to ints and back.
@AtalaInternal
public class FontNameTable {

    HashMap<Integer, String> _codeToName;
    HashMap<String, ArrayList<Integer>> _codesByName;

    final static private String duplicateMarker = decode("");

    final static public String kNotDefined = decode("");

    /**
     * Create a FontNameTable based on arrays where indexes in code point to names.
     *
     * @param codes The int codes representing the characters as ints.
     * @param names The String values of the codes, of the same length.
     */
    public FontNameTable(int[] codes, String[] names) {
        _codeToName = new HashMap<Integer, String>();
        _codesByName = new HashMap<String, ArrayList<Integer>>();

        int duplicateCount = 0;
        for (int i = 0; i < codes.length; ++i) {
            String name = names[i];
            if (names[i] == duplicateMarker) {
                name += duplicateCount;
                duplicateCount++;
            }

            _codeToName.put(codes[i], name);

            if (!_codesByName.containsKey(name)) {
                _codesByName.put(name, new ArrayList<Integer>());
            }

            _codesByName.get(name).add(codes[i]);
        }
    }

    /**
     * Get the int value of the first occurring code of a string.
     *
     * @param name The name of the code.
     * @return The int value of the first occurring code, or -1 if the name is unknown.
     */
    public int fromString(String name) {
        ArrayList<Integer> results = _codesByName.get(name);

        if (results != null) {
            return results.get(0);
        }

        return -1;
    }

    /**
     * Return a list of all the codes that match the given name.
     *
     * @param name The name to look up.
     * @return A list of the possible numeric values, or null if the name is unknown.
     */
    public List<Integer> allFromString(String name) {
        return _codesByName.get(name);
    }

    /**
     * Return the name of a character as a string.
     *
     * @param code The numeric code to lookup.
     * @return The string value of the code.
     */
    public String fromInt(int code) {
        return _codeToName.get(code);
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
