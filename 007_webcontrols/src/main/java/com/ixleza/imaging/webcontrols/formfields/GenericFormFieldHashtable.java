/*
 * Form-field table for fields with no more specific kind. It adds only its own type marker to what
 * the FormField base class records, and the map constructor defers entirely to the base class.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.HashMap;

public class GenericFormFieldHashtable extends FormField {
    public static String TypeFieldValue;

    static {
        TypeFieldValue = decode("*\020b\007q$\026"); /* "generic" */
    }

    private static final long serialVersionUID = 1L;

    /**
     * Reverses the XOR scrambling of the stored string constant.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The base constructor records the common field data first; the type entry is then put under
     * the shared TypeField key.
     */
    public GenericFormFieldHashtable(PdfForm pdfForm,
            GlobalResources globalResources, GenericFormField field) {
        super(pdfForm, globalResources, field);
        put(TypeField, TypeFieldValue);
    }

    /**
     * Adds no type entry of its own; the incoming map supplies whatever entries it holds.
     */
    public GenericFormFieldHashtable(HashMap dictionary) {
        super(dictionary);
    }

}
