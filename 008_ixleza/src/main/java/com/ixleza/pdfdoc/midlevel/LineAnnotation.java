/*
 * Models a line annotation whose two endpoints live in one four-element array, `coords`, which
 * backs both the array property returned by `getL` and the `from`/`to` point accessors. Line
 * endings, interior colour, leader-line values, caption settings and measure data are exposed as
 * annotated getter/setter pairs. The constructors fill `coords` and set the subtype to LINE. On
 * output, `writeCustomProperty` writes the key held in STRINGS[2] from `interiorColor` and hands
 * every other key to the markup base class. `hasOptionalValue` decides when the default for the
 * key in STRINGS[0] counts as optional.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;

@AtalaInternal
public class LineAnnotation extends MidLevelMarkupAnnotation {
    /**
     * Layout is {fromX, fromY, toX, toY}. `getL` returns this array itself, so a caller that edits
     * it moves the endpoints that `getFrom` and `getTo` report.
     */
    private double[] coords = new double[4];
    /**
     * These point fields only cache `coords`; `getFrom` and `getTo` rebuild them on every call, so
     * writing to them directly has no lasting effect.
     */
    private Point2D.Float from = new Point2D.Float();
    private Point2D.Float to = new Point2D.Float();
    private PdfList  lineEndings = new PdfList();
    /**
     * ARGB value 0 is fully transparent black, and `writeCustomProperty` treats alpha 0 as "no
     * interior colour set".
     */
    private Color interiorColor = new Color(0, true);
    private double leaderLength = defaultLL();
    private double leaderExtension = defaultLLE();
    private boolean caption = defaultCap();
    private PdfDictionary2 measure;
    private CaptionPosition captionPosition;
    private double[] captionOffset;
    private double leaderOffset;
    private static final String[] STRINGS;

    static {
        // Each character is XOR-ed with a key that repeats every five characters.
        String[] encoded = {"Jn" /* "CO" */, "", "@b" /* "IC" */};
        String[] decoded = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 58;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[entry] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    public LineAnnotation() {
        setAnnotSubType(AnnotationSubtype.LINE);
    }
    /**
     * `coords` keeps full double precision, but the cached points and later `getFrom`/`getTo`
     * results are narrowed to float; for example, x = 0.1 comes back as 0.1f, which is about
     * 0.100000001.
     */
    public LineAnnotation(Point2D from, Point2D to) {
        this.from = new Point2D.Float((float)from.getX(), (float)from.getY());
        this.to = new Point2D.Float((float)to.getX(), (float)to.getY());
        coords[0] = from.getX();
        coords[1] = from.getY();
        coords[2] = to.getX();
        coords[3] = to.getY();
        setAnnotSubType(AnnotationSubtype.LINE);
    }
    /**
     * The arguments map as from = (l, t) and to = (r, b); nothing reorders them or checks them
     * against each other.
     */
    public LineAnnotation(double l, double t, double r, double b) {
        this(new Point2D.Double(l, t), new Point2D.Double(r, b));
    }


    @Override protected boolean writeCustomProperty(String key, Object obj, PdfProperty2 pdfprop, HashMap<String, PdfObjectValue> tracker, PdfReference ref, PdfDocumentWriter writer)
            throws IOException {
        if (key.equals(STRINGS[2])) {
            // Presence depends only on alpha, so the transparent default is reported as absent,
            // while any colour stored through `setIC` is opaque and is reported as present.
            boolean exists = interiorColor.getAlpha() != 0;
            return PdfObjectWriter.writeColorOptional(key, interiorColor, ref, writer, exists, pdfprop);

        }
        return super.writeCustomProperty(key, obj, pdfprop, tracker, ref, writer);
    }



    @Override protected boolean hasOptionalValue(String key, Object defval, PdfProperty2 prop) {
        // For this key, a null default or a two-element {0, 0} array reports true, and any other
        // double[] reports false. A default of some other type falls through to the base class.
        if (key.equals(STRINGS[0])) {
            if (defval == null || defval instanceof double[]) {
                double[] doubles = (double[])defval;
                if (doubles == null || (doubles.length == 2 && doubles[0] == 0 && doubles[1] == 0)) {
                    return true;
                }
                return false;
            }
        }
        return super.hasOptionalValue(key, defval, prop);
    }




    /**
     * Reads `coords` on each call, so changes made through `setL` or the array from `getL` show up
     * here, narrowed to float.
     */
    public final Point2D getFrom() {
        from = new Point2D.Float((float)coords[0], (float)coords[1]);
        return from;
    }
    public final void setFrom(Point2D value) {
        from = new Point2D.Float((float)value.getX(), (float)value.getY());
        coords[0] = value.getX();
        coords[1] = value.getY();
    }


    public final Point2D getTo() {
        to = new Point2D.Float((float)coords[2], (float)coords[3]);
        return to;
    }
    public final void setTo(Point2D value) {
        to = new Point2D.Float((float)value.getX(), (float)value.getY());
        coords[2] = value.getX();
        coords[3] = value.getY();
    }

    @PdfProperty()
    public final double[] getL() {
        return coords;
    }

    /**
     * Anything but exactly four values is rejected, and a null array fails on `.length`. The
     * accepted array is stored as given, so the caller shares it with this annotation.
     */
    public final void setL(double[] value) {
        if (value.length != 4) {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        coords = value;
    }

    @PdfProperty(flags = 4, version = 1.4)
    public final PdfList getLE() {
        return lineEndings;
    }
    public final void setLE(PdfList value) {
        lineEndings = value;
    }

    @PdfProperty(flags = 6, version = 1.4)
    public final Color getIC() {
        return interiorColor;
    }
    public final void setIC(Color value) {
        // `Color(int)` ignores the alpha byte of `getRGB()`, so the stored colour is always opaque
        // even if `value` was translucent.
        interiorColor = new Color(value.getRGB());
    }

    public static double defaultLL() {
        return 0;
    }

    @PdfProperty(flags = 4, version = 1.6)
    public final double getLL() {
        return leaderLength;
    }
    public final void setLL(double value) {
        leaderLength = value;
    }

    public static double defaultLLE() {
        return 0;
    }

    @PdfProperty(flags = 4, version = 1.6)
    public final double getLLE() {
        return leaderExtension;
    }
    public final void setLLE(double value) {
        leaderExtension = value;
    }

    public static boolean defaultCap() {
        return false;
    }

    @PdfProperty(flags = 4, version = 1.6)
    public final boolean getCap() {
        return caption;
    }
    public final void setCap(boolean value) {
        caption = value;
    }

    public static double defaultLLO() {
        return 0;
    }
    @PdfProperty(flags = 4, version = 1.7)
    public final double getLLO() {
        return leaderOffset;
    }
    public final void setLLO(double value) {
        leaderOffset = value;
    }

    @PdfProperty(flags = 12, version = 1.7)
    public final CaptionPosition getCP() {
        return captionPosition;
    }
    public final void setCP(CaptionPosition value) {
        captionPosition = value;
    }

    @PdfProperty(flags = 4, version = 1.7)
    public final PdfDictionary2 getMeasure() {
        return measure;
    }
    public final void setMeasure(PdfDictionary2 value) {
        measure = value;
    }

    @PdfProperty(flags = 4, version = 1.7)
    public final double[] getCO() {
        return captionOffset;
    }

    public final void setCO(double[] value) {
        captionOffset = value;
    }


}
