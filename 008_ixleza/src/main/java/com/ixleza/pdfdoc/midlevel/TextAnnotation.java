package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * 12.5.6.4 Text Annotations
 */
@AtalaInternal
public class TextAnnotation extends MidLevelMarkupAnnotation {

    private boolean open;
    private String name = defaultName;
    private String state;
    private String stateModel;

    public TextAnnotation() {
        this.setAnnotSubType(AnnotationSubtype.TEXT);
    }

    public TextAnnotation(String contents, String docTitle) {
        this();
        this.setContents(contents);
        this.setT(docTitle);
    }
    
    public TextAnnotation(String contents) {
        this(contents, null);
    }

    @PdfProperty(flags = 4)
    public final boolean getOpen() {
        return this.open;
    }
    public final void setOpen(boolean value) {
        this.open = value;
    }
    public static boolean defaultOpen() {
        return false;
    }


    /**
     * The name of an icon that shall be used in displaying the annotation.
     * Table 172 shows the predefined names of icons; however, viewer applications need not support all of these names 
     * and may supplement them with others.
     */
    @PdfProperty(flags = 12)
    public final String getName() {
        return this.name;
    }
    public final void setName(String value) {
        this.name = value;
    }
    private static final String defaultName = decode("h*L0") /* "Note" */;

    private static String decode(String value) {
        char[] carray = value.toCharArray();
        char[] mask = new char[] { 38, 69, 56, 85, 97 };
        for (int i=0; i< carray.length; i++)
            carray[i] = (char)(carray[i] ^ mask[i % mask.length]);
        String dValue = new String(carray);
        return dValue.intern();
    }

    /**
     * Optional text string specifying the state of the annotation.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final String getState() {
        return this.state;
    }
    
    public final void setState(String value) {
        this.state = value;
    }
    
    

    /**
     * Optional text string specifying the state model corresponding to the state specified by the State key. 
     * This key shall have one of the values shown in Table 171.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final String getStateModel() {
        return this.stateModel;
    }
    
    public final void setStateModel(String value) {
        this.stateModel = value;
    }
}
