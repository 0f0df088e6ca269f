/*
 * Models a glyph whose bounds, baseline, text, confidence source, font data and color all live in
 * an OcrGlyphAccessor; the glyph itself keeps only the accessor, a collection of alternates, a
 * text kind and a cached confidence. Each constructor links glyph and accessor both ways before
 * calling the setters, which forward straight to the accessor. Confidence is read from the
 * accessor lazily on first use and cached until resetConfidence or setConfidence replaces it. A
 * static block fills the argument-error messages and the default imprint font name once at class
 * load.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.EnumSet;

public class OcrGlyph
{
    public static String getDefaultImprintFontName()
    {
        return defaultImprintFontName;
    }

    /**
     * Instance method that writes the static field, so a change made through any glyph is seen by
     * every glyph and by getDefaultImprintFontName; null is rejected with
     * IllegalArgumentException.
     */
    public void setDefaultImprintFontName(String value)
    {
        if (value == null)
            throw new IllegalArgumentException(stringTable[0]);
        defaultImprintFontName = value;
    }

    public OcrGlyph(OcrGlyphAccessor parent, Rectangle bounds, int baseline)
    {
        if (parent == null)
            throw new IllegalArgumentException(stringTable[1]);
        accessor = parent;
        // Must follow the assignment above: setBaseline, setBounds and setColor all go through
        // getAccessor, so the accessor has to be in place before they run.
        accessor.setGlyph(this);
        setBaseline(baseline);
        setBounds(bounds);
        // Without a color argument the glyph starts black, converted from the AWT constant into
        // the imaging Color type; both constructors start the text kind as MACHINE_PRINT.
        setColor(com.ixleza.imaging.Color.fromAwtColor(Color.BLACK));
        setTextKind(OcrTextKind.MACHINE_PRINT);
    }

    public OcrGlyph(OcrGlyphAccessor parent, Rectangle bounds, int baseline, com.ixleza.imaging.Color color)
    {
        if (parent == null)
            throw new IllegalArgumentException(stringTable[2]);
        accessor = parent;
        accessor.setGlyph(this);
        setBaseline(baseline);
        setBounds(bounds);
        setColor(color);
        setTextKind(OcrTextKind.MACHINE_PRINT);
    }

    private OcrGlyphAccessor accessor;
    public OcrGlyphAccessor getAccessor()
    {
        return accessor;
    }

    public Rectangle getBounds()
    {
        return getAccessor().getBounds();
    }

    public void setBounds(Rectangle value)
    {
        getAccessor().setBounds(value);
    }

    public int getBaseline()
    {
        return getAccessor().getBaseline();
    }

    public void setBaseline(int value)
    {
        getAccessor().setBaseline(value);
    }

    /**
     * Owned by the glyph itself, not the accessor, and starts empty.
     */
    private OcrGlyphCollection alternates = new OcrGlyphCollection();
    public OcrGlyphCollection getAlternates()
    {
        return alternates;
    }

    public String getText()
    {
        return getAccessor().getText();
    }

    public char getChar()
    {
        return getAccessor().getChar();
    }

    public int getCodepoint()
    {
        return 1;
    }

    public boolean isSingleton()
    {
        return getAccessor().isSingleton();
    }

    /**
     * confidenceStale starts true so the first getConfidence fetches the accessor's value; the 1.0
     * default is never returned before that fetch.
     */
    private boolean confidenceStale = true;
    private double confidence = 1.0;
    public double getConfidence()
    {
    	try {
	        if (confidenceStale)
	            resetConfidence();
    	} catch (IllegalArgumentException e) {
    		throw e;
        }
        return confidence;
    }

    /**
     * Overrides the cached value and marks it fresh, so later reads return this value instead of
     * asking the accessor until resetConfidence is called.
     */
    public void setConfidence(double value)
    {
        confidence = value;
        confidenceStale = false;
    }

    private OcrTextKind textKind;
    public OcrTextKind getTextKind()
    {
        return textKind;
    }

    public void setTextKind(OcrTextKind value)
    {
        textKind = value;
    }

    /**
     * Re-reads the accessor's confidence and discards any value from setConfidence; call it after
     * the accessor's data changes so the cached value follows.
     */
    public void resetConfidence()
    {
        confidence = getAccessor().getConfidence();
        confidenceStale = false;
    }

    /**
     * Font queries pass through unchanged; the glyph adds no caching or checks of its own.
     */
    public Font getFont(Dpi resolution, FontMapper mapper, FontBuilder fontBuilder) throws OcrException
    {
        return getAccessor().getFont(resolution, mapper, fontBuilder);
    }

    public String getFontName(FontMapper mapper)
    {
        return getAccessor().getFontName(mapper);
    }

    public FontFamily getFontFamily(FontMapper mapper)
    {
        return getAccessor().getFontFamily(mapper);
    }

    public EnumSet<FontStyle> getFontStyle(FontMapper mapper)
    {
        return getAccessor().getFontStyle(mapper);
    }

    public float getFontSize(Dpi resolution)
    {
        return getAccessor().getFontSize(resolution);
    }

    public com.ixleza.imaging.Color getColor()
    {
        return getAccessor().getColor();
    }

    public void setColor(com.ixleza.imaging.Color value)
    {
        getAccessor().setColor(value);
    }

    /**
     * Has no initializer, so the value assigned in the static block below stays in place; as a
     * package-private static it is shared by every glyph.
     */
    static String defaultImprintFontName;
    private static final String[] stringTable;
    /**
     * Fills table[0], table[1] and table[2] in order as _decodeType moves from -1 to 0 to 1; case
     * 1 then builds defaultImprintFontName from a second source with the same key cycle and leaves
     * through break decode, so it never falls into default.
     */
    static
    {
        String[] table = new String[3];
        String[] _stringTable = table;
        int _stringTableIdx = 0;
        String _decodePart = "";
        int _decodeType = -1;
        decode:
        while (true)
        {
            char[] _address = _decodePart.toCharArray();
            int _last = _address.length;
            int _base = 0;
            int _p = _last;
            char[] _store = _address;
            // a string of at most one char is XORed before its length is checked
            boolean _done = _last != 1;
            // XORs each char in place with a key chosen by index mod 5 (0→61, 1→36, 2→9, 3→120,
            // 4→66); index 8 gives 8 % 5 = 3 and key 120. Once _base reaches the length, the chars
            // become an interned String.
            while (true)
            {
                if (_done)
                {
                    _last = _p;
                    if (_last <= _base)
                    {
                        String _result = new String(_store).intern();
                        _p = _last;
                        switch (_decodeType)
                        {
                            case 0:
                                _stringTable[_stringTableIdx] = _result;
                                _stringTable = table;
                                _stringTableIdx = 2;
                                _decodePart = "";
                                _decodeType = 1;
                                continue decode;
                            case 1:
                                _stringTable[_stringTableIdx] = _result;
                                char[] _address1 = "".toCharArray();
                                int _last1 = _address1.length;
                                int _base1 = 0;
                                int _p1 = _last1;
                                char[] _store1 = _address1;
                                boolean _done1 = _last1 != 1;
                                while (true)
                                {
                                    if (_done1)
                                    {
                                        _last1 = _p1;
                                        if (_last1 <= _base1)
                                        {
                                            String _result1 = new String(_store1).intern();
                                            _p1 = _last1;
                                            defaultImprintFontName = _result1;
                                            break decode;
                                        }
                                        else
                                        {
                                            _done1 = false;
                                        }
                                    }
                                    char[] _dummy1 = _store1;
                                    int _initial1 = _base1;
                                    _dummy1[_initial1] ^= (char)((_base1 % 5 == 0) ? 61 : (_base1 % 5 == 1) ? 36 : (_base1 % 5 == 2) ? 9 : (_base1 % 5 == 3) ? 120 : 66);
                                    _base1++;
                                    _done1 = (_base1 >= _p1) ? true : false;
                                }
                            default:
                                _stringTable[_stringTableIdx] = _result;
                                _stringTable = table;
                                _stringTableIdx = 1;
                                _decodePart = "";
                                _decodeType = 0;
                                continue decode;
                        }
                    }
                    else
                    {
                        _done = false;
                    }
                }
                char[] _dummy = _store;
                int _initial = _base;
                _dummy[_initial] ^= (char)((_base % 5 == 0) ? 61 : (_base % 5 == 1) ? 36 : (_base % 5 == 2) ? 9 : (_base % 5 == 3) ? 120 : 66);
                _base++;
                _done = (_base >= _p) ? true : false;
            }
        }
        stringTable = table;
    }
}
