/*
 * Holds a document's base URI as a PDF dictionary object, read and written through getBase and
 * setBase, with a PdfProperty annotation on the getter. When the dictionary is filled from a
 * parsed object, the entry named by keyName is handled here and every other name is passed to the
 * superclass. This class never reads or writes the value's contents while matching names.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.net.URI;

@AtalaInternal
public class DocumentBaseUri extends PdfDictionary2 {

    private URI baseUri;
    private static final String keyName = decode("");

    // Restores a string stored XOR-masked in the class file.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 82;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @PdfProperty(flags = 4)
    public final URI getBase() {
        return baseUri;
    }

    public final void setBase(URI baseUri) {
        this.baseUri = baseUri;
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument document,
                                                           String name,
                                                           PropertyDescriptor reflectedProperty,
                                                           PdfProperty2 p2,
                                                           Object value) {
        // For the keyName entry the method reports true only when the parsed value is non-null.
        // This branch does not assign baseUri, so the field keeps whatever setBase last stored.
        if (name.equals(keyName)) {
            return value != null;
        }
        return super.initializePropertyFromRealizedObject(
                document,
                name,
                reflectedProperty,
                p2,
                value);
    }
}
