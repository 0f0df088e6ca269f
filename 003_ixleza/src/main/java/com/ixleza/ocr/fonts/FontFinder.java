package com.ixleza.ocr.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontMatcher;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.FileSystemFontAggregator;
import com.ixleza.shared.IterableHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Finds font for PDF document.
 *
 */
public class FontFinder 
{
    static FontAggregator defaultFontAggregator;
    static FontFinder defaultFontFinder;

    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        for (int i = 0; i < decoded.length; i++)
        {
            decoded[i] = decode("");
        }
        strings = decoded;

        try
        {
            defaultFontAggregator = FileSystemFontAggregator.makeOSDependentAggregator();
            defaultFontFinder = new FontFinder();
        }
        catch (RuntimeException e)
        {
            defaultFontAggregator = new FileSystemFontAggregator(new String[0]);
            //defaultFontFinder stays null
        }
    }

    protected FontFinder()
    {
    }

    /**
     * Finds the most suitable font for requested family and style. Does not work with generic 
     * FontFamilies.
     *  
     * @param fontFamily  the font family to search for 
     * @param style       font style to search for
     * @return full path to font file or <b>null</b> if font is not found.
     * @see FontStyle
     * @see #toFontNames(FontFamily, EnumSet)
     */
    public String findFont(FontFamily fontFamily, EnumSet<FontStyle> style)
    {
        if (fontFamily == null)
        {
            throw new IllegalArgumentException(strings[0]);
        }
        if (style == null)
        {
            throw new IllegalArgumentException(strings[2]);
        }
        if (fontFamily.isGeneric())
        {
            throw new IllegalArgumentException(strings[1]);
        }
        for (String fontName : toFontNames(fontFamily, style))
        {
        	String fontFile = getFontFilename(getDefaultFontAggregator(), fontName);
            if (fontFile != null)
                return fontFile;
        }

        // font not found
        return null;
    }

    /**
     * Makes all possible names for requested font family and style. Makes old form names 
     * suitable for PDF documents in most cases. Does not work with generic FontFamily.
     * @param fontFamily  font family for names to make 
     * @param style       font style for names to make 
     * @return  names for requested family and style in descent priority order
     */
    public List<String> toFontNames(FontFamily fontFamily, EnumSet<FontStyle> style)
    {
        if (fontFamily == null)
        {
            throw new IllegalArgumentException(strings[8]);
        } 
        if (style == null)
        {
            throw new IllegalArgumentException(strings[9]);
        }
        if (fontFamily.isGeneric())
        {
            throw new IllegalArgumentException(strings[7]);
        }

        ArrayList<String> result = new ArrayList<String>();

        // adding old-style font names for homogeneity with PDF-friendly names 

        if (style.contains(FontStyle.BOLD) || style.contains(FontStyle.ITALIC))
        {
            if (style.contains(FontStyle.BOLD))
            {
                for (String currentBoldName : _boldNames)
                {
                    // makes strings of the family name, a bold name and, if italic, the italic names
                    StringBuilder fullName = new StringBuilder();
                    fullName.append(fontFamily.getName());
                    fullName.append(" ");
                    fullName.append(currentBoldName);

                    if (style.contains(FontStyle.ITALIC))
                    {
                        for (String currentItalicName : _italicNames)
                        {
                            result.add(fullName + " " + currentItalicName);
                        }
                    }
                    else
                    {
                        result.add(fullName.toString());
                    }

                }
            }
            else
            {
                // only italic, makes strings of the family name and an italic name
                for (String currentString : _italicNames)
                {
                    StringBuilder fullName = new StringBuilder();
                    fullName.append(fontFamily.getName());
                    fullName.append(" ");
                    fullName.append(currentString);

                    result.add(fullName.toString());
                }
            }
        }

        // adding the plain family name
        result.add(fontFamily.getName());
        return result;
    }

    public static String getFontFilename(FontAggregator aggregator, String fontName)
    {
        FontInfo info = IterableHelper.firstOrNull(FontMatcher.match(aggregator, FontMatcher.matchFullNamePredicate(fontName)));
        return info != null ? info.getPath() : null;
    }

    protected final String[] _boldNames = new String[] {strings[4], strings[6]};
	
    protected final String[] _italicNames = new String[] {strings[5], strings[3]};

    public static FontAggregator getDefaultFontAggregator() {
        return FontFinder.defaultFontAggregator;
    }

    public static void setDefaultFontAggregator(FontAggregator defaultFontAggregator) {
        FontFinder.defaultFontAggregator = defaultFontAggregator;
    }

    public static FontFinder getDefaultFontFinder() {
        return FontFinder.defaultFontFinder;
    }

    public static void setDefaultFontFinder(FontFinder defaultFontFinder) {
        FontFinder.defaultFontFinder = defaultFontFinder;
    }

    // strings are kept XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
