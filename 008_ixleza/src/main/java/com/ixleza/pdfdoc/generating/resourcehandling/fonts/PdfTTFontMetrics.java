/*
 * Derives font metrics from a TrueType file read through an image input stream. The constructor
 * moves the stream to byte 0, parses it into a TrueTypeFont, and moves it back to byte 0 so later
 * readers start at the beginning. parseStream converts values from the head, OS/2 and post tables
 * into PDF font space and records the OS/2 first and last character indexes. getCharMetrics asks
 * the parsed font for a character's width and maps it through the caller's transform.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFont;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class PdfTTFontMetrics extends PdfFontMetrics {
    TrueTypeFont font;

    int firstChar;
    int lastChar;

    private double italicAngle;

    private FontHolder fontHolder;

    /**
     * An IOException is passed to PdfExceptions.exception instead of being rethrown here. The font
     * holder is created afterwards on both paths, and this class never puts a font into it.
     */
    public PdfTTFontMetrics(ImageInputStream imageStream) {
        try {
            imageStream.seek(0);
            this.parseStream(imageStream);
            imageStream.seek(0);
        } catch (IOException ioe) {
            // the stream is a problem
            PdfExceptions.exception(strings[1], ioe);
        }
        this.setFontHolder(new FontHolder());
    }

    private void parseStream(ImageInputStream inputStream) throws IOException {
        if(inputStream == null) {
            throw new IllegalArgumentException(strings[0]);
        }

        this.font = new TrueTypeFont(inputStream);

        // Ascent and descent come from the head table's yMax and yMin, the box around all glyphs,
        // not from the OS/2 typographic values; only leading uses OS/2 sTypoLineGap.
        setAscent(font.toPdfFontSpaceUnits(font.getHead().yMax));
        setDescent(font.toPdfFontSpaceUnits(font.getHead().yMin));
        setLeading(font.toPdfFontSpaceUnits(font.getOs2().sTypoLineGap));

        // The italic angle is rounded to whole degrees, so -11.7 is stored as -12.0.
        setItalicAngle(Math.round(font.getPost().toDoubleItalicAngle()));

        // Width and height are taken as max minus min in font units and then converted.
        setFontBounds(new PdfBounds(font.toPdfFontSpaceUnits(font.getHead().xMin),
                                    font.toPdfFontSpaceUnits(font.getHead().yMin),
                                    font.toPdfFontSpaceUnits(font.getHead().xMax - font.getHead().xMin),
                                    font.toPdfFontSpaceUnits(font.getHead().yMax - font.getHead().yMin)));

        firstChar = font.getOs2().usFirstCharIndex;
        lastChar = font.getOs2().usLastCharIndex;
    }

    @Override
    protected PdfPoint getCharMetrics(char ch, PdfTransform importerTransform) {
        // The width depends only on the character; font size and any scaling reach the result only
        // through importerTransform.
        double width = font.pdfFontSpaceCharWidth(ch);
        PdfPoint charOffset = new PdfPoint(width, 0.0);
        PdfPoint offsetPoint = importerTransform.transform(charOffset);
        return offsetPoint;
    }

    public final double getItalicAngle() {
    	return italicAngle;
    }

    public final void setItalicAngle(double value) {
    	italicAngle = value;
    }

    public final FontHolder getFontHolder() {
        return fontHolder;
    }
    
    private final void setFontHolder(FontHolder value) {
        fontHolder = value;
    }
    
    public final TrueTypeFont getTrueTypeFilePackage() {
        return font;
    }

    private static final String[] strings = {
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
                    key = 59;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
