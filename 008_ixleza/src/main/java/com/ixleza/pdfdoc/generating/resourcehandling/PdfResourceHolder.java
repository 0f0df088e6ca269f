package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.LinkedHashMap;

/**
 * The mid-level objects of one kind of resource of a page (or template), by
 * their local names: the entries of one subdictionary of its resources.
 *
 * @param <H> the mid-level object of the resource
 */
public class PdfResourceHolder<H> extends LinkedHashMap<String, H> {
    private static final long serialVersionUID = 1L;

    public PdfResourceHolder() {
    }
}
