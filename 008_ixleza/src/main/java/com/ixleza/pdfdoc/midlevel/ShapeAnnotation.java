package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * 12.5.6.8 Square and Circle
 */
@AtalaInternal
public class ShapeAnnotation extends MidLevelMarkupAnnotation {
    
    private boolean DrawAsEllipse = false;

    /**
     * Optional.
     * The interior colour with which to fill the annotation's rectangle or ellipse.
     */
    Color ic = new Color(0, true);
    private double[] icArray;
    private boolean useICArray;
    private boolean initializedIC;

    private BorderEffect borderEffect = null;
    private Rectangle2D.Float rectDifferences = new Rectangle2D.Float(0, 0, 0, 0);

    protected ShapeAnnotation(Rectangle2D.Float rect, boolean drawAsEllipse) {
        setRect(rect);
        setDrawAsEllipse(drawAsEllipse);
        this.setUseICArray(true);
    }
    
    public ShapeAnnotation(Rectangle2D.Float rect) {
        this(rect, false);
        this.setUseICArray(true);
    }
    
    public ShapeAnnotation() {
        this(new Rectangle2D.Float(0,0,0,0), false);
    }

    @Override
    protected boolean writeCustomProperty(String key, Object value, PdfProperty2 pi,
        HashMap<String, PdfObjectValue> xreftable, PdfReference reference, PdfDocumentWriter writer) throws IOException {
        if (key.equals(keys[3])) {
            // When the raw IC array is in use, it is written only if it exists
            if (this.getUseICArray()) {
                if (this.icArray == null)
                    return false;
                PdfObjectWriter.writeName(key, reference, writer);
                PdfObjectWriter.writeArray(this.icArray, reference, writer, pi);
                return true;
            } else {
                // ic is optional, so it counts as present only if alpha != 0
                boolean setColor = ic.getAlpha() != 0;
                boolean result = 
                    PdfObjectWriter.writeColorOptional(key, this.ic, reference, writer, setColor, pi);
                return result;
            }
        }
        else if (key.equals(keys[2])) {
            if (this.rectDifferences.isEmpty()) 
                return false;
            writer.getWriter().print(keys[1]);
            PdfObjectWriter.rectangleFloatWriter(this.rectDifferences, reference, writer, pi);
            return true;
        }
        else {
            return super.writeCustomProperty(key, value, pi, xreftable, reference, writer); 
        }
    }

    /*
     * Reads IC as a raw array of numbers, so that the colour components are kept as stored.
     */
    @Override
    protected void initializeProperty(PdfDocument doc, String key, PropertyDescriptor pd, PdfProperty2 pi,
            PdfObject obj2, boolean fromFileNotEdit, PdfDictionary dict, PdfReference reference) {
        if (key.equals(keys[0])) {
            Object po = PdfObjectWriter.fromFilePdfObject(doc, obj2, fromFileNotEdit, reference);
            if (po instanceof Object[]) {
                double[] icArray = PdfObjectWriter.doubleArrayFromArrayOfPdfNumber(po);
                if (icArray != null) {
                    this.icArray = icArray; 
                    this.setUseICArray(true);
                    this.initializedIC = true;
                    return;
                }
            }
        }
        super.initializeProperty(doc, key, pd, pi, obj2, fromFileNotEdit, dict, reference);
    }    
    
    private static final String[] keys = new String[] {
            decode("Xa") /* "IC" */,
            decode(">p*b") /* "/RD " */,
            decode("Cf") /* "RD" */,
            decode("Xa") /* "IC" */,
    };  
    private static String decode(String value) {
        char[] carray = value.toCharArray();
        char[] mask = new char[] { 17, 34, 110, 66, 109 };
        for (int i=0; i< carray.length; i++)
            carray[i] = (char)(carray[i] ^ mask[i % mask.length]);
        String dValue = new String(carray);
        return dValue.intern();
    }
    
    
    /**
     * Optional. A boolean flag specifying whether to draw the shape as an ellipse
     * (if <code>true</code>), or as a square (if <code>false</code>).
     */
    public final boolean getDrawAsEllipse() {
        return DrawAsEllipse;
    }
    
    public final void setDrawAsEllipse(boolean value) {
        DrawAsEllipse = value;
        setAnnotSubType(value ? AnnotationSubtype.CIRCLE : AnnotationSubtype.SQUARE);
    }

    /**
     * PDF 1.4 or higher.
     * Optional.
     * The interior colour with which to fill the annotation's rectangle or ellipse.
     */
    @PdfProperty(flags = 6, version = 1.4)
    public final Color getIC() {
        return this.ic;
    }
    
    public final void setIC(Color value) {
        this.ic = value;
        this.setUseICArray(false);
    }
    
    public final double[] getICArray() {
        return this.icArray;
    }
    
    public final void setICArray(double[] value) {
        this.icArray = value;
        this.setUseICArray(true);
    }

    
    public final boolean getUseICArray() { return this.useICArray; }
    public final void setUseICArray(boolean value) {
        this.useICArray = value;
    }


    public final boolean getInitializedIC() {
        return this.initializedIC;
    }
    
    /**
     * Optional. 
     * A border effect dictionary describing an effect applied to the border described by the BS entry.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final BorderEffect getBE() {
        return this.borderEffect;
    }
    public final void setBE(BorderEffect value) {
        this.borderEffect = value;
    }

    
    /**
     * PDF 1.5
     * Optional.
     * A rectangle. The four numbers that comprise an RD entry are required to be in the range
     * 0 to the corresponding dimension of the rectangle defined by the Rect entry.
     * They represent "inset" values, that is, differences between the Rect dimensions and the
     * dimensions of the actual square and circle annotations.
     *
     * The inset values must be arranged: 0 is the left,  1 is for the top,
     * 2 is for the right, and  3 is for the bottom side. 
     */
    @PdfProperty(flags = 6, version = 1.5)
    public final Rectangle2D.Float getRD() {
        return this.rectDifferences;
    }

    public final void setRD(Rectangle2D.Float value) {
        this.rectDifferences = value;
    }

}
