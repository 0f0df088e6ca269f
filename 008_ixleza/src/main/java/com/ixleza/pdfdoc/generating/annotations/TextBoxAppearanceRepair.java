package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class TextBoxAppearanceRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    final TextBoxAnnotation annotation;

    TextBoxAppearanceRepair(TextBoxAnnotation annotation) {
        this.annotation = annotation;
    }

    private static final String defaultFontName;
    static {
        defaultFontName = decode("q3\u007f\u0016UM?p\u0001"); // Helvetica
    }

    // Reverses the XOR applied to the stored string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 57; break;
                case 1: key = 86; break;
                case 2: key = 19; break;
                case 3: key = 96; break;
                default: key = 48; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        problem.getSource().setDefaultTextAppearance(new PdfTextAppearance(defaultFontName, 10.0));
    }
}
