/*
 * A repair step for text-box annotations. When run, it sets the font name of the problem source's
 * default text appearance to a fixed name decoded once when the class loads. It acts on the
 * annotation returned by the problem's getSource, not on the annotation field captured by the
 * constructor.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class TextBoxFontRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext>
{
    final TextBoxAnnotation annotation;

    TextBoxFontRepair(TextBoxAnnotation ta)
    {
        annotation = ta;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> prob, PageRepairContext context)
    {
        // Requires the source to have a default text appearance; a null one makes this throw a
        // NullPointerException.
        prob.getSource().getDefaultTextAppearance().setFontName(fontName);
    }

    private static final String fontName = decode("M;CNiq7LY"); // Helvetica

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        // Same position-modulo-5 XOR decoding, with this class's own keys; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
