/*
 * Supplies glyph metrics for a Type0 font by reading its single descendant CID font. The
 * constructor checks the descendant list and the font descriptor, copies ascent, descent, leading
 * and bounding box into the inherited setters, and puts the Type0 font into a new FontHolder.
 * PdfCidFontResource may later replace the held font with a TrueType font. getCharMetrics looks up
 * a character's advance in the CID font's W array, falls back to the default width DW, and maps
 * the advance through the caller's transform.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.CIDFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.products.AtalaInternal;

public class PdfNonStreamCIDFontMetrics extends PdfFontMetrics {
    private Type0Font type0Font;
    private CIDFont cidFont;
    /**
     * Package-visible, unlike the other fields; it is set once in the constructor and is never
     * null once construction succeeds.
     */
    FontDescriptor fontDescriptor;
    private FontHolder fontHolder;

    /**
     * Only exactly one descendant font is accepted; a missing list or a list of any other size
     * throws before any metric is set.
     */
    public PdfNonStreamCIDFontMetrics(Type0Font type0Font) {
        this.type0Font = type0Font;
        if (this.type0Font.getDescendantFonts() == null ||
            this.type0Font.getDescendantFonts().size() != 1) {
            throw new PdfException(strings[2]);
        }
        this.cidFont = ReflectionCaster.as(this.type0Font.getDescendantFonts().get(0), CIDFont.class);
        if (this.cidFont == null) {
            throw new PdfException(strings[0] + type0Font.getDescendantFonts().get(0).getClass().getName());
        }
        this.fontDescriptor = cidFont.getFontDescriptor();
        if (this.fontDescriptor == null) {
            throw new PdfException(strings[1]);
        }
        setAscent(this.fontDescriptor.getAscent());
        setDescent(this.fontDescriptor.getDescent());
        setLeading(this.fontDescriptor.getLeading());
        // The box is passed as its MinX and MaxY corner followed by width and height, not as two
        // min/max pairs.
        setFontBounds(new PdfBounds(this.fontDescriptor.getFontBBox().getMinX(),
                                    this.fontDescriptor.getFontBBox().getMaxY(),
                                    this.fontDescriptor.getFontBBox().getWidth(),
                                    this.fontDescriptor.getFontBBox().getHeight()));
        this.setFontHolder(new FontHolder());
        this.getFontHolder().setFont(this.type0Font);
    }

    @Override
    protected PdfPoint getCharMetrics(char ch, PdfTransform importerTransform) {
        int cid = toCharCode(ch);
        // Starts at DW, so a CID that no W entry covers gets the default width; for example, DW
        // 1000 and no W give (1000, 0) before the transform.
        PdfPoint charOffset = new PdfPoint(this.cidFont.getDW(), 0.0);
        // the w is possibly an array of the form:
        // c [w1 w2 w3...wn]
        // c1 c2 w
        // for example:
        // 5 89 22 // 5 to 89 with width 22
        if (this.cidFont.getW() != null) {
            // Each pass reads a start CID c and then one of two forms: an array of widths
            // beginning at c, or an end CID followed by one width for the range c..cidEnd. The
            // index i moves past every element the entry uses.
            int i = 0;
            int count = this.cidFont.getW().size();
            try {
                for(; i < count; ) {
                    int c = (Integer) this.cidFont.getW().get(i++);
                    // Entries are taken as sorted by start CID; the first start above cid ends the
                    // search and keeps the width found so far.
                    if (cid >= c) {
                        if (i < count) {
                            Object numberOrArray = this.cidFont.getW().get(i++);
                            if (numberOrArray instanceof PdfList || numberOrArray instanceof int[] || numberOrArray instanceof Object[]) {
                                PdfList zeroMemoryList = ReflectionCaster.as(numberOrArray, PdfList.class);
                                // With c = 5 and the list [22 30 40], cid 6 takes element 1, which
                                // is width 30. Cid 8 lies past the list, so the scan moves on to
                                // the next entry.
                                if (zeroMemoryList != null && cid >= c && (cid < (c + zeroMemoryList.size()))) {
                                    charOffset = new PdfPoint(((Number) zeroMemoryList.get(cid - c)).doubleValue(), 0.0);
                                    break;
                                }
                                int[] intArray = ReflectionCaster.as(numberOrArray, int[].class);
                                if (intArray != null && cid >= c && (cid < (c + intArray.length))) {
                                    charOffset = new PdfPoint(intArray[cid - c], 0.0);
                                    break;
                                }
                                Object[] objArray = ReflectionCaster.as(numberOrArray, Object[].class);
                                if (objArray != null && cid >= c && (cid < (c + objArray.length))) {
                                    charOffset = new PdfPoint(((Number) objArray[cid - c]).doubleValue(), 0.0);
                                    break;
                                }
                            } else if (numberOrArray instanceof Integer) {
                                // Range form: for 5 89 22, every cid from 5 to 89 inclusive gets
                                // width 22. The width element is read even when cid falls outside
                                // the range, which keeps i on the next entry's start.
                                int cidEnd = (int) numberOrArray;
                                if (i < count) { // access the next element
                                    double width = ((Number) this.cidFont.getW().get(i++)).doubleValue();
                                    if (cid >= c && cid <= cidEnd) {
                                        charOffset = new PdfPoint(width, 0.0);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            } catch (RuntimeException exc) {
                // malformed width entries fall back to the widths found so far
            }
        }

        // Only the x component carries the width, so the transform turns the glyph-space advance
        // into the importer's space.
        PdfPoint offsetPoint = importerTransform.transform(charOffset);
        return offsetPoint;
    }

    /**
     * The UTF-16 code unit itself serves as the CID, with no CMap lookup, so 'A' is looked up as
     * CID 65.
     */
    private int toCharCode(char ch) {
        return (int) ch;
    }

    @AtalaInternal
    public final FontHolder getFontHolder() {
        return fontHolder;
    }

    private final void setFontHolder(FontHolder value) {
        fontHolder = value;
    }

    private static final String[] strings = {
        decode(""),
        decode(""),
        decode("")
    };

    // Strings are stored XOR-encoded with a five-character key.
    private static String decode(String encoded) {
        // Each character is XORed with one of five values picked by its index modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
