/*
 * Models a sound annotation as a sound stream plus a name, with a constant default name exposed
 * through a static accessor.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * 12.5.6.13 Sound Annotations
 */
@AtalaInternal
public class SoundAnnotation extends Annotation {
    private PdfSoundStream sound;
    private String name;
    
    /**
     * The subtype is fixed to SOUND at construction, while the name field starts as null rather
     * than the default.
     */
    public SoundAnnotation() {
        this.setAnnotSubType(AnnotationSubtype.SOUND);
    }

    @PdfProperty(flags = 1)
    public final PdfSoundStream getSound() {
        return this.sound;
    }
    public final void setSound(PdfSoundStream value) {
        this.sound = value;
    }

    @PdfProperty(flags = 12)
    public final String getName() {
        return this.name;
    }
    public final void setName(String value) {
        this.name = value; 
    }
    
    private static final String defaultName = decode("\016q7~\"8s" /* "Speaker" */);

    /**
     * XORs each character with the five-character mask, cycling by index modulo 5, and interns the
     * result, so applying it twice returns the input.
     */
    private static String decode(String value) {
        char[] carray = value.toCharArray();
        char[] mask = new char[] { 93, 1, 82, 31, 73 };
        for (int i=0; i< carray.length; i++)
            carray[i] = (char)(carray[i] ^ mask[i % mask.length]);
        String dValue = new String(carray);
        return dValue.intern();
    }
    
    public static String defaultName() { return defaultName; }
}
