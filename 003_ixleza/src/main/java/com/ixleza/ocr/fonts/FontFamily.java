package com.ixleza.ocr.fonts;

/**
 * Encapsulates a font family; that is, a set of all fonts sharing a specified characteristic design. 
 * <p>
 * If generic, then FontFinder objects automatically uses the system-preferred font with the given generic FontFamily.
 * For example, to search for the system-preferred serif font, create a FontFamily object using
 * GenericFontFamilies.Serif and pass it to FontFamily constructor.
 * </p>
 */
public class FontFamily
{

    /**
     * Initializes a new instance of the FontFamily class with the specified name. 
     * 
     * @param name of family
     */
    public FontFamily(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException(strings[0]);
        }

        setName(name);
    }

    /**
     * Initializes a new instance of the FontFamily class with the specified member of the GenericFontFamilies enumeration. 
     * 
     * @param genericFamily
     *            a member of the GenericFontFamilies enumeration.
     */
    public FontFamily(GenericFontFamilies genericFamily)
    {
        if (genericFamily == null)
        {
            throw new IllegalArgumentException(strings[1]);
        }
        setName(genericFamily.name());
        _generic = true;
    }

    
    public void dispose()
    {
    }
	
    /**
     * Gets the name of this FontFamily
     */
    public final String getName()
    {
        return this._name;
    }

    private final void setName(String value)
    {
        this._name = value;
    }

    private String _name;

    /**
     * Indicates whether this FontFamily was created from a member of the GenericFontFamilies enumeration.
     */
    public final boolean isGeneric()
    {
        return this._generic;
    }

    private boolean _generic = false;

    // strings are kept XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
    static {String[] decoded = new String[2];
    decoded[0] = decode("");
    decoded[1] = decode("");
    strings = decoded;
    }
}
