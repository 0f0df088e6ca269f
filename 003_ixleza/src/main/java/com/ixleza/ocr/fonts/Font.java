package com.ixleza.ocr.fonts;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.util.EnumSet;

/**
 * A font: a grouping of a font family with a style (e.g. italic, bold) and a size
 */
public class Font
{
	
    /**
     * Initializes a new instance of the Font class with the specified attributes
     * 
     * @param fontFamily
     *            the font family of the new font
     * @param size
     *            the size of the new font, in logical units appropriate for the current context
     * @param style
     *            the style information for the new font
     * @param fontPath
     *            path to the file with font program
     */
    public Font(FontFamily fontFamily, float size, EnumSet<FontStyle> style, String fontPath)
    {
        if (fontFamily == null)
        {
            throw new IllegalArgumentException(strings[2]);
        }
        if (size <= 0)
        {
            throw new IllegalArgumentException(strings[1]);
        }
        if (style == null)
        {
            throw new IllegalArgumentException(strings[0]);
        }
        if (fontPath == null)
        {
            throw new IllegalArgumentException(fontPath);
        }

        setFontFamily(fontFamily);
        setSize(size);
        setStyle(style);
        setFontPath(fontPath);
    }

	
    /**
     * Gets the FontFamily of this font
     */
    public final FontFamily getFontFamily()
    {
        return this._fontFamily;
    }

    private final void setFontFamily(FontFamily value)
    {
        this._fontFamily = value;
    }

    private FontFamily _fontFamily;

	
    /**
     * Gets the size of this font
     */
    public final float getSize()
    {
        return this._size;
    }

    private final void setSize(float value)
    {
        this._size = value;
    }

    private float _size;

	
    /**
     * Gets the style information for this font
     */
    public final EnumSet<FontStyle> getStyle()
    {
        return this._style;
    }

    private final void setStyle(EnumSet<FontStyle> value)
    {
        this._style = EnumSet.copyOf(value);
    }

    private EnumSet<FontStyle> _style;

	
    /**
     * Gets path to file with font program
     */
    public final String getFontPath()
    {
        return this._fontPath;
    }

    private final void setFontPath(String value)
    {
        this._fontPath = value;
    }

    private String _fontPath;

	
    @Override
    public boolean equals(Object obj)
    {
        Font other = ReflectionCaster.as(obj, Font.class);
        if (other == null)
            return false;
        return (other.getFontFamily().equals(this.getFontFamily())
                && other.getSize() == this.getSize()
                && other.getStyle().equals(this.getStyle()));
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hash(this.getFontFamily(), this.getSize(), this.getStyle());
    }
    private static final String[] strings;

    // strings are kept XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {String[] decoded = new String[3];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    strings = decoded;
    }
}
