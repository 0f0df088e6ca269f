/*
 * Hands out one PdfPage per PdfReference for a single document, creating each page lazily on first
 * request and returning that same instance on every later request.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

/** 
 * Cache of PdfPage proxies per PdfReference within one PdfDocument.
 **/ 
@AtalaInternal
public class ProxyCache {

    private PdfDocument document;

    /**
     * Keyed by reference, so a cache hit depends on PdfReference's equals and hashCode.
     */
    private HashMap<PdfReference, PdfPage> proxies = new HashMap<PdfReference, PdfPage>();
    
    public ProxyCache(PdfDocument document) {
        this.document = document;
    }

    private static final String errorMessage = decode("");
    private static String decode(String value) {
        char[] carray = value.toCharArray();
        char[] mask = new char[] { 107, 109, 76, 122, 34 };
        for (int i=0; i< carray.length; i++)
            carray[i] = (char)(carray[i] ^ mask[i % mask.length]);
        String dValue = new String(carray);
        return dValue.intern();
    }
    
    public final PdfPage getProxy(PdfReference ofReference) {
        // A null reference is rejected before the map is touched.
        if (ofReference == null)
            throw new IllegalArgumentException(errorMessage);
        PdfPage cpage = proxies.get(ofReference);
        // On a miss the new page is stored, so every later call with an equal reference returns
        // this instance.
        if (cpage == null) {
            cpage = new PdfPage(this.document, ofReference);
            proxies.put(ofReference, cpage);
        }
        return cpage;
    }
}
