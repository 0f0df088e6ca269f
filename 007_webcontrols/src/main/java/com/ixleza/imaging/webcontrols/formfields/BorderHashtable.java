/*
 * Converts a PDF annotation border to and from a flat key/value table. The first constructor reads
 * a colour, an optional BorderStyle and an optional AnnotationBorder into entries. The map
 * constructor copies entries that came in from outside. ImportInto and getBorderColor read those
 * entries back into PDF objects. Entry keys are built once by the static initializer and are
 * shared by every instance.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.annotations.AnnotationBorder;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public class BorderHashtable extends BasePdfHashtable {

    public static String ColorField;
    public static String CmykColorField;
    public static String ThicknessField;
    public static String StyleField;
    public static String HorizCornerField;
    public static String VertCornerField;
    private static final String beveledName;

    static {
        beveledName = decode("E\177'\024)K\1775"); /* "bevelled" */
        ColorField = decode("Du=\0367"); /* "color" */
        CmykColorField = decode("Dw(\032\006Hv>\003"); /* "cmykColor" */
        ThicknessField = decode("Sr8\022.I\177\042\002"); /* "thickness" */
        StyleField = decode("Tn(\035 "); /* "style" */
        HorizCornerField = decode("Ou#\030?Ht%\020)du#\037 UH0\025,Ri"); /* "horizontalCornerRadius" */
        VertCornerField = decode("Q\177#\005,D{=2*Ut4\003\027F~8\0046"); /* "verticalCornerRadius" */
    }

    private static final long serialVersionUID = 1L;

    /**
     * Reverses the XOR scrambling of the stored string constants.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The switch has only a default branch, so every kind goes through the base class's
     * EnumToString. The special spelling checked in stringToStyleKind is only recognised on input.
     */
    private static String styleKindToString(BorderStyleKind t) {
        switch (t) {
            default:
                return EnumToString(t);
        }
    }

    /**
     * Returns BEVELED for the special spelling. Otherwise it tries an exact enum name, then the
     * upper-cased name, so a lowercase constant name still resolves. Null or unknown text throws
     * in both attempts and ends as NONE.
     */
    private static BorderStyleKind stringToStyleKind(String s) {
        try {
            if (beveledName.equals(s))
                return BorderStyleKind.BEVELED;

            return (BorderStyleKind) Enum.valueOf(BorderStyleKind.class, s);
        } catch (Exception err) {
            try {

                return (BorderStyleKind) Enum.valueOf(BorderStyleKind.class,
                        s.toUpperCase());
            } catch (Exception err2) {
                return BorderStyleKind.NONE;
            }

        }

    }

    /**
     * The colour is stored twice, once in generic form and once in CMYK form. Thickness and style
     * are written only when borderStyle is non-null, and the corner radii only when border is
     * non-null, so a missing key means that part was absent.
     */
    public BorderHashtable(PdfColor color, BorderStyle borderStyle,
            AnnotationBorder border) {

        put(ColorField, ColorToString(color));
        put(CmykColorField, CmykColorToString((PdfCmykColor) ReflectionCaster.as(color, PdfCmykColor.class)));
        if (borderStyle != null) {
            put(ThicknessField, borderStyle.getWidth());
            put(StyleField, styleKindToString(borderStyle.getStyleKind()));
        }

        if (border != null) {
            put(HorizCornerField, border.getHorizontalCornerRadius());
            put(VertCornerField, border.getVerticalCornerRadius());
        }
    }

    /**
     * Copies every entry unchanged through put, with no key filtering or conversion.
     */
    public BorderHashtable(HashMap h) {
        Iterator i = h.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            put(key, h.get(key));
        }
    }

    /**
     * The CMYK entry is tried only when the generic colour entry converts to null and a CMYK value
     * is present.
     */
    public PdfColor getBorderColor() {
        PdfColor c = StringToColor(getString(ColorField));
        if (c == null) {
            if (get(CmykColorField) != null)
                c = StringToCmykColor(getString(CmykColorField));
        }

        return c;
    }

    /**
     * The AtomicReferences act as in/out parameters. The current objects are read from them, and
     * whatever is created or updated is written back at the end.
     */
    public void ImportInto(PdfColor color, AtomicReference<BorderStyle> borderStyleRef,
            AtomicReference<AnnotationBorder> borderRef) {
        BorderStyle borderStyle = borderStyleRef.get();
        AnnotationBorder border = borderRef.get();
        // Creates a style only when none exists and a thickness or style entry is present. A
        // missing thickness defaults the width to 0.
        if (borderStyle == null) {
            if ((get(ThicknessField) != null)
                    || (get(StyleField) != null)) {
                borderStyle = new BorderStyle();
                double width = 0;
                if (get(ThicknessField) != null)
                    width = getDouble(ThicknessField);
                borderStyle.setWidth(width);
                borderStyle.setStyleKind(stringToStyleKind(getString(StyleField)));
            }
        }

        // If only one radius is present, the other becomes 0. For example, a horizontal radius of
        // 4 alone gives radii 4 and 0. An existing border object is reused rather than replaced.
        if (get(HorizCornerField) != null
                || get(VertCornerField) != null) {
            double x = 0;
            double y = 0;
            if (get(HorizCornerField) != null)
                x = getDouble(HorizCornerField);
            if (get(VertCornerField) != null)
                y = getDouble(VertCornerField);
            if (border == null)
                border = new AnnotationBorder();
            border.setHorizontalCornerRadius(x);
            border.setVerticalCornerRadius(y);
        }

        // These two blocks also run when a style was passed in, so stored thickness and style
        // override its width and kind.
        if (get(ThicknessField) != null) {
            if (borderStyle == null)
                borderStyle = new BorderStyle();
            borderStyle.setWidth(getDouble(ThicknessField));
        }

        if (get(StyleField) != null) {
            if (borderStyle == null)
                borderStyle = new BorderStyle();
            borderStyle.setStyleKind(stringToStyleKind(
                    getString(StyleField)));
        }

        borderStyleRef.set(borderStyle);
        borderRef.set(border);
    }
}
