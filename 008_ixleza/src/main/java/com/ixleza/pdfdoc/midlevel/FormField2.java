package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * 12.7.2 Field Dictionaries 
 */
@AtalaInternal
public class FormField2 extends Annotation {

    private AppearanceCharacteristics mk;
    
    private FieldType ft;
    private HighlightMode h = HighlightMode.I;
    
    private PdfDictionary2 parent;

    private String t;
    private String tu;
    private String tm;
    
    private EnumSet<FieldFlag> ff = EnumSet.noneOf(FieldFlag.class);
    
    private String da;
    private String ds;
    private Justification q;

    /**
     *  PDF 1.5
        Optional.
        Either a text string representing a rich text string as
        enriched for XFA or a stream containing the XHTML XML
        as defined by the rich text default namespace.
        Required if a rich text string is present in the XFA
        resources dictionary in the interactive form dictionary;
        optional otherwise.

        Note: If both RV and V are present, the text contents of RV
        shall be the same as in V.
     */
    private String rv;
    private MacResourceFork rvStream;

    private static final String[] keys = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };  
    private static String decode(String value) {
        char[] carray = value.toCharArray();
        char[] mask = new char[] { 83, 21, 102, 102, 21 };
        for (int i=0; i< carray.length; i++)
            carray[i] = (char)(carray[i] ^ mask[i % mask.length]);
        String dValue = new String(carray);
        return dValue.intern();
    }

    public FormField2() {
        this.setAnnotSubType(AnnotationSubtype.WIDGET);
        this.setH(HighlightMode.I);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String key,
            PropertyDescriptor pd, PdfProperty2 pi, Object realizedObject) {
        Class<?> type = getClass();
        if (key.equals(keys[2])) {
            // Value may be either a string or a stream
            return PdfObjectWriter.setStringOrStreamProperty(
                    PropertyDescriptor.fromName(type, FormField2.keys[1]),
                    PropertyDescriptor.fromName(type, FormField2.keys[0]),
                    this, realizedObject);
        }
        else 
            return super.initializePropertyFromRealizedObject(doc, key, pd, pi, realizedObject);
    }
    
    @Override
    protected boolean writeCustomProperty(String key, Object value, PdfProperty2 pi,
            HashMap<String, PdfObjectValue> xreftable, PdfReference reference, PdfDocumentWriter writer) throws IOException {
        if (key.equals(keys[3])) {
            if (this.getRV() == null && this.getRVStream() == null) 
                return false;
            PdfObjectWriter.writeName(key, reference, writer);
            if (this.getRVStream() != null)
                writer.getReference(this.getRVStream());
            Object result = this.getRV() != null ? (Object)this.getRV() : (Object)this.getRVStream();
            PdfObjectWriter.writeObject(result, reference, writer, pi);
            return true;
        }
        return super.writeCustomProperty(key, value, pi, xreftable, reference, writer);
    }

    
    @PdfProperty(flags = 4)
    public final AppearanceCharacteristics getMK() {
        return this.mk;
    }
    public final void setMK(AppearanceCharacteristics value) {
        this.mk = value;
    }
    
    /**
     * For field dictionaries inherited from the parent, this value shall be present in
       the parent; otherwise, it shall be inherited from a parent. 
     */
    @PdfProperty(flags = 40)
    public final FieldType getFT() {
        return this.ft;
    }
    public final void setFT(FieldType value) {
        this.ft = value;
    }
    
    /**
     * Optional. The highlighting mode to be used when the user presses the mouse button while the
       cursor is inside its active area. The following values are valid:
        N (None): No highlighting.
        I (Invert): Invert the contents of the annotation's rectangle (the default).
        O (Outline): Invert the annotation's border.
        P (Push): Display the annotation as if it were being pushed below the surface of the page
       and apply a shadow around the border.
        T (Toggle): Toggle to the state specified by the annotation's D or AS entry.
        This entry shall be ignored if the annotation has no down-appearance stream specified by an
       AP entry (see Table 168). If the annotation does have a down-appearance stream, the set of
       valid entries for this entry is extended to include the following values:
        A (Appearance Toggle): Toggle to the down-appearance state specified by H and MK
       entries in the widget annotation dictionary. 
     */
    @PdfProperty(flags = 12)
    public final HighlightMode getH() {
        return this.h;
    }
    public final void setH(HighlightMode value) {
        this.h = value;
    }
    public static HighlightMode defaultH() {
        return HighlightMode.I;
    }

    @Override
    public PdfDictionary2 loadParent() {
        return getParent();
    }

    /** 
     * For top-level field dictionaries, there shall be no Parent entry; if
     *  such an entry exists anyway, it shall be ignored.
     */
    @PdfProperty(flags = 5)
    public final PdfDictionary2 getParent() {
        return this.parent;
    }
    public final void setParent(PdfDictionary2 value) {
        this.parent = value;
    }

    /**
     * Required for fields that can be used as variables in formulas but
     * optional  otherwise. 
     * A text string specifying a name associated with the field (see 12.7.3.1, "Field Names"). 
     * For fields that can be used as variables in formulas, this entry shall be required.
     */
    @PdfProperty(flags = 4)
    public final String getT() {
        return this.t;
    }
    public final void setT(String value) {
        this.t = value;
    }
    
    /** PDF 1.3 Optional. An alternate field name, to be used in place of the actual field name
        wherever the field must be identified in the user interface (such as in error or status 
        messages referring to the field). This text can also be used when planning accessibility 
        to disabled users (see 14.9.3, "Alternate Descriptions"). 
     */
    @PdfProperty(flags = 4, version = 1.3)
    public final String getTU() {
        return this.tu;
    }
    public final void setTU(String value) {
        this.tu = value;
    }
    
    /**
     * (PDF 1.3) Optional. The mapping name to be used when exporting interactive
     * form field data from the document. 
     */
    @PdfProperty(flags = 4, version = 1.3)
    public final String getTM() {
        return this.tm;
    }   
    public final void setTM(String value) {
        this.tm = value;
    }


    /**
     * Optional. A set of flags specifying various characteristics of the field (see Table 219).
     */
    @PdfProperty(flags = 548, elementClass = FieldFlag.class)
    public final EnumSet<FieldFlag> getFf() {
        return this.ff;
    }
    public final void setFf(EnumSet<FieldFlag> value) {
        if (value == null)
            this.ff = EnumSet.noneOf(FieldFlag.class);
        else {
            this.ff = EnumSet.copyOf(value);
            this.ff.removeAll(EnumSet.complementOf(getLegalFlags()));
        }
    }
    public static EnumSet<FieldFlag> defaultFf() {
        return EnumSet.noneOf(FieldFlag.class);
    }
    protected EnumSet<FieldFlag> getLegalFlags() {
        return FieldFlag.all();
    }

    /**
     * Optional; inheritable. The default appearance string containing a sequence of valid
        page-content graphics or text state operators that define such properties as the
        field's text size and colour (see 12.7.3.3, "Variable Text").
     */
    @PdfProperty(flags = 36)
    public final String getDA() {
        return this.da;
    }
    public final void setDA(String value) {
        this.da = value;
    }

    
    /**
     * PDF 1.5
     * Optional; inheritable.
     * A style string used in constructing the rich text string
     * (see 12.7.3.4, "Rich Text Strings").
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final String getDS() {
        return this.ds;
    }
    public final void setDS(String value) {
        this.ds = value;
    }

    
    /**
     * Optional; inheritable.
     * A code specifying the form of quadding (justification) that shall be used in displaying
     * the text:
     * 0 Left-justified
     * 1 Centered
     * 2 Right-justified
     * Default value: 0 (left-justified).
     */
    @PdfProperty(flags = 516)
    public final Justification getQ() {
        return this.q;
    }
    public final void setQ(Justification value) {
        this.q = value;
    }
    public static Justification defaultQ() {
        return Justification.LEFT_JUSTIFIED;
    }

    
    /**
     * PDF 1.5
     * RV contains the new values that are the result of user interaction for each widget in the text field.
     * This value shall be the same form of text string as that in V.
     * However, if V has Unicode, then RV shall also be in Unicode.
     */
    @PdfProperty(flags = 6, version = 1.5)
    public final String getRV() {
        return this.rv;
    }
    public final void setRV(String value) {
        this.rv = value;
        if (value != null && this.rvStream != null)
            this.rvStream = null;
    }
    
    /**
     * PDF 1.5
     * RV contains the new values that are the result of user interaction for each widget in the text field.
     * This value shall be the same form of text string as that in V.
     * However, if V has Unicode, then RV shall also be in Unicode.
    */
    public final MacResourceFork getRVStream() {
        return this.rvStream;
    }
    public final void setRVStream(MacResourceFork value) {
        this.rvStream = value;
        if (value != null && this.rv != null)
            this.rv = null;
    }


    /**
     * Returns the full name of this field that is the concatenation of the names of 
     * all the parent fields with periods (.) inserted between the components.
     */
    public String getFieldFullName() { return fullName(this); }
    private static String fullName(FormField2 field) {
        StringBuilder name = new StringBuilder();
        appendNames(field, name);
        String result = name.toString();
        return result;
    }
    private static void appendNames(FormField2 field, StringBuilder name) {
        if (field.getT() != null && field.getT().length() > 0) {
            name.append(field.getT());
        }
        FormField parent = (FormField) ReflectionCaster.as(field.getParent(), FormField.class);
        if (parent != null)
            appendParentNames(parent, name);
    }
    private static void appendParentNames(FormField field, StringBuilder name) {
        if (name.length() > 0) {
            name.insert(0, '.');
        }
        if (field.getT() != null && field.getT().length() > 0) {
            name.insert(0, field.getT());
        }
        FormField parent = (FormField) ReflectionCaster.as(field.getParent(), FormField.class);
        if (parent != null)
            appendParentNames(parent, name);
    }


}
