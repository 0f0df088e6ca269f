/*
 * Represents a PDF action of type URI, which the constructor sets, with a target URI, an optional
 * base and an IsMap flag. writeCustomProperty takes over only the URI entry and writes the target
 * as a string, relative to the base when one is set. Every other entry goes to the superclass.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

@AtalaInternal
public class UriAction extends Action {


    private URI uri;

    /**
     * Used only when writing, to make the written URI relative to it.
     */
    private URI base;

    private boolean isMap;

    /**
     * Compared with each property name in writeCustomProperty to pick out the URI entry.
     */
    private static final String uriPropertyName;
    
    static {
        // XOR-decodes the property name
        char[] chars = "F\0120" /* "URI" */.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
              case 0:
                key = 19;
                break;
              case 1:
                key = 88;
                break;
              case 2:
                key = 121;
                break;
              case 3:
                key = 100;
                break;
              default:
                key = 102;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        uriPropertyName = new String(chars).intern();
    }

    
    public UriAction() {
        setS(ActionType.URI);
    }

    
	@Override
    protected boolean writeCustomProperty(String propName, 
    									  Object value, 
    									  PdfProperty2 prop, 
    									  HashMap<String, PdfObjectValue> propFlags, 
    									  PdfReference parent, 
    									  PdfDocumentWriter dw) throws IOException {
        if (propName.equals(uriPropertyName)) {
        	// With no URI set, nothing is written and false is returned.
        	if (getURI() == null) {
        		return false;
        	}
            PdfObjectWriter.writeName(propName, parent, dw);
            String uriString = null;
            if (getBase() != null) {
            	// URI.relativize drops the base's prefix: a base of /docs/ and a target of
            	// /docs/a/b give a/b, and a target that is not under the base comes back
            	// unchanged.
            	uriString = getBase().relativize(getURI()).toString();
            }
            else {
            	uriString = getURI().toString();
            }
            // When the writer holds a reference for the URI object, the string is wrapped in that
            // reference's definition markers.
            if (dw.hasReference(getURI()))
            	PdfObjectWriter.writeReferenceDefinitionBegin(getURI(), parent, dw);
            PdfObjectWriter.stringWriter(uriString.toString(), parent, dw, prop);
            if (dw.hasReference(getURI()))
            	PdfObjectWriter.writeReferenceDefinitionEnd(getURI(), parent, dw);
            return true;
        }
        return super.writeCustomProperty(propName, value, prop, propFlags, parent, dw);
    }

    @PdfProperty(flags = 2)
    
    public final URI getURI() {
        return this.uri;
    }


    public final void setURI(URI value) {
        this.uri = value;
    }


    public final URI getBase() {
        return this.base;
    }

    public final void setBase(URI value) {
        this.base = value;
    }


    @PdfProperty(flags = 4)
    
    public final boolean getIsMap() {
        return this.isMap;
    }

    public final void setIsMap(boolean value) {
        this.isMap = value;
    }

    /**
     * Matches the field's default of false.
     */
    public static boolean defaultIsMap() {
        return false;
    }
}
