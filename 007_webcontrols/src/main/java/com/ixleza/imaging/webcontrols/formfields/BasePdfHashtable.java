/*
 * Holds a form element's properties as a synchronized key/value table and converts PDF colours and
 * enums to and from the text the JSON carries. The colour converters write #rrggbb from RGB, gray
 * or CMYK, or comma-separated CMYK, and read both back, giving null for input they cannot read.
 * The getters unwrap JSON wrapper values before coercing to string, double or boolean.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonBoolean;
import com.ixleza.imaging.webcontrols.JSON.JsonNumber;
import com.ixleza.imaging.webcontrols.JSON.JsonString;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfGrayColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;

import java.util.Hashtable;
import java.util.Locale;

/**
 * A form element's properties as the web viewer sends them as JSON: values are numbers, booleans,
 * strings or nested tables, or the JSON values they were read back as. Colours are written as
 * {@code #rrggbb}, CMYK colours also as {@code c,m,y,k} (each 0 to 1).
 */
public class BasePdfHashtable extends Hashtable<Object, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Uses name(), so the text is the constant as declared even if toString is overridden; null
     * maps to null.
     */
    public static String EnumToString(Enum<?> value) {
        return value == null ? null : value.name();
    }

    public static String ColorToString(PdfColor color) {
        double r, g, b;
        if (color instanceof PdfRgbColor) {
            r = ((PdfRgbColor) color).getR();
            g = ((PdfRgbColor) color).getG();
            b = ((PdfRgbColor) color).getB();
        } else if (color instanceof PdfGrayColor) {
            r = g = b = ((PdfGrayColor) color).getGray();
        } else if (color instanceof PdfCmykColor) {
            PdfCmykColor cmyk = (PdfCmykColor) color;
            // Converts CMYK to RGB with no colour profile; e.g. C 0, M 0.5, Y 1, K 0.2 gives 0.8,
            // 0.4 and 0, and so #cc6600.
            r = (1 - cmyk.getC()) * (1 - cmyk.getK());
            g = (1 - cmyk.getM()) * (1 - cmyk.getK());
            b = (1 - cmyk.getY()) * (1 - cmyk.getK());
        } else {
            // Also reached for a null colour, since instanceof is false for null.
            return null;
        }
        return String.format("#%02x%02x%02x", channel(r), channel(g), channel(b));
    }

    public static String CmykColorToString(PdfCmykColor color) {
        if (color == null)
            return null;
        // Each component is written by its toString, e.g. 0.0,0.5,1.0,0.2, the form
        // StringToCmykColor splits back.
        return String.format(Locale.ROOT, "%s,%s,%s,%s", color.getC(), color.getM(), color.getY(), color.getK());
    }

    public static PdfColor StringToColor(String value) {
        // matches needs the whole string, so short forms like #fff, or a missing #, give null.
        if (value == null || !value.matches("#[0-9a-fA-F]{6}"))
            return null;
        int rgb = Integer.parseInt(value.substring(1), 16);
        return PdfColorFactory.fromRgb((rgb >> 16 & 255) / 255.0, (rgb >> 8 & 255) / 255.0, (rgb & 255) / 255.0);
    }

    public static PdfCmykColor StringToCmykColor(String value) {
        if (value == null)
            return null;
        // split drops trailing empty parts, so "1,0,0," has three parts and returns null.
        String[] parts = value.split(",");
        if (parts.length != 4)
            return null;
        // A non-numeric part gives null rather than an exception; the values are not range-checked
        // here.
        try {
            return PdfColorFactory.fromCmyk(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int channel(double value) {
        // Clamps to 0..1 before scaling; e.g. 1.2 gives 255, and 0.5 rounds 127.5 up to 128.
        return (int) Math.round(Math.max(0, Math.min(1, value)) * 255);
    }

    /** The value under the key, a JSON value read back given as its Java value. */
    protected Object getPlain(Object key) {
        // Nested tables and plain Java values come back as stored; a missing key gives null.
        Object value = get(key);
        if (value instanceof JsonString)
            return ((JsonString) value).getValue();
        if (value instanceof JsonNumber)
            return ((JsonNumber) value).getValue();
        if (value instanceof JsonBoolean)
            return ((JsonBoolean) value).getValue();
        return value;
    }

    public String getString(Object key) {
        Object value = getPlain(key);
        return value == null ? null : value.toString();
    }

    public double getDouble(Object key) {
        Object value = getPlain(key);
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        // A missing key reads as 0; text that is not a number throws NumberFormatException.
        return value == null ? 0 : Double.parseDouble(value.toString());
    }

    public boolean getBoolean(Object key) {
        Object value = getPlain(key);
        if (value instanceof Boolean)
            return (Boolean) value;
        // A missing key means false; text counts only when it is "true", in any letter case.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /** Hashtable takes no null: a null value leaves the key out. */
    @Override
    public synchronized Object put(Object key, Object value) {
        // Returns the previous value in both branches, as Hashtable.put does.
        return value == null ? remove(key) : super.put(key, value);
    }
}
