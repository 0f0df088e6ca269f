package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A widget's text appearance for the web viewer: its font name, font size and text colour, each
 * from the widget's own appearance or else the form's default (/DA). A size of 0 (auto) is given
 * as the size that fits the widget: its height, and the width of the longest text seen.
 */
public class PdfTextAppearanceHashtable extends BasePdfHashtable {
    private static final long serialVersionUID = 1L;

    public static String FontField = "font";
    public static String SizeField = "size";
    public static String ColorField = "color";
    public static String CmykColorField = "cmykColor";
    public static String AutoSizeField = "autoSize";

    /** Average glyph width, in ems, used to fit auto-sized text to the widget's width. */
    private static final double AVERAGE_GLYPH_WIDTH = 0.5;

    private final PdfBounds bounds;

    public PdfTextAppearanceHashtable(PdfTextAppearance appearance, PdfTextAppearance formDefault, PdfBounds bounds,
            PdfResourceManager fonts) {
        this.bounds = bounds;
        PdfTextAppearance font = appearance != null && appearance.getFontName() != null ? appearance : formDefault;
        PdfTextAppearance color = appearance != null && appearance.getFillColor() != null ? appearance : formDefault;
        if (font != null) {
            put(FontField, font.getFontName());
            put(SizeField, font.getFontSize());
        }
        if (color != null) {
            put(ColorField, ColorToString(color.getFillColor()));
            if (color.getFillColor() instanceof PdfCmykColor)
                put(CmykColorField, CmykColorToString((PdfCmykColor) color.getFillColor()));
        }
        if (get(SizeField) == null || getDouble(SizeField) == 0) {
            put(AutoSizeField, true);
            AutoGenerateSize("");
        }
    }

    public PdfTextAppearanceHashtable(HashMap<?, ?> hashMap) {
        this.bounds = null;
        putAll(hashMap);
    }

    /**
     * For an auto-sized text, lowers the size so that the text fits the widget: no larger than
     * its height allows, nor than its width allows for this text.
     */
    public void AutoGenerateSize(String text) {
        if (!getBoolean(AutoSizeField) || bounds == null)
            return;
        double size = bounds.getHeight() * 0.7;
        if (text != null && text.length() > 0)
            size = Math.min(size, (bounds.getWidth() - 4) / (text.length() * AVERAGE_GLYPH_WIDTH));
        if (get(SizeField) != null && getDouble(SizeField) > 0)
            size = Math.min(size, getDouble(SizeField));
        put(SizeField, Math.max(1, size));
    }

    /**
     * Sets the font name, size (0 when auto-sized) and colour of the table on the text appearance,
     * made when there is none.
     */
    public void ImportInto(AtomicReference<PdfTextAppearance> appearance, PdfFontManager fonts) {
        PdfTextAppearance target = appearance.get() != null ? appearance.get() : new PdfTextAppearance();
        if (get(FontField) != null)
            target.setFontName(getString(FontField));
        if (getBoolean(AutoSizeField))
            target.setFontSize(0);
        else if (get(SizeField) != null)
            target.setFontSize(getDouble(SizeField));
        if (get(CmykColorField) != null && StringToCmykColor(getString(CmykColorField)) != null)
            target.setFillColor(StringToCmykColor(getString(CmykColorField)));
        else if (StringToColor(getString(ColorField)) != null)
            target.setFillColor(StringToColor(getString(ColorField)));
        appearance.set(target);
    }
}
