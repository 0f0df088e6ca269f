/*
 * Models a rubber stamp annotation whose name is taken from a PdfName2 at construction, and tells
 * the writer when that name counts as the optional default.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
/**
 * 12.5.6.12 Rubber Stamp Annotations
 */
public class StampAnnotation extends MidLevelMarkupAnnotation {

    /**
     * Each constructor overwrites this value from the stamp type.
     */
    String name = keys[3];

    private static final String[] keys = new String[] {
            decode("S6SEc") /* "Draft" */, 
            decode("Y%_F") /* "Name" */,
            decode("S6SEc") /* "Draft" */,
            decode("S6SEc") /* "Draft" */,
    };  
    private static String decode(String value) {
        char[] carray = value.toCharArray();
        char[] mask = new char[] { 23, 68, 50, 35, 23 };
        for (int i=0; i< carray.length; i++)
            carray[i] = (char)(carray[i] ^ mask[i % mask.length]);
        String dValue = new String(carray);
        return dValue.intern();
    }

    public StampAnnotation() {
        // The no-argument form builds the stamp type from keys[0].
        this(PdfName2.fromString(keys[0]));
    }

    public StampAnnotation(PdfName2 stampType) {
        // A null stampType throws NullPointerException here.
        this.name = stampType.getName();
        this.setAnnotSubType(AnnotationSubtype.STAMP);
    }

    @Override
    protected boolean hasOptionalValue(String key, Object value, PdfProperty2 pi) {
        // For the keys[1] property the value counts as optional only when the name equals keys[2];
        // every other key defers to the superclass.
        if (key.equals(keys[1]))
            return name.equals(keys[2]);
        return super.hasOptionalValue(key, value, pi);
    }
    

    @PdfProperty(flags = 12)
    public final String getName() {
        return this.name;
    }
    public final void setName(String value) {
        this.name = value; 
    }

}
