package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.products.AtalaInternal;

import java.util.IdentityHashMap;

/**
 * The objects made while a document is opened, by the mid-level objects they
 * were made from, so that objects that refer to each other (a markup
 * annotation and its popup, a reply and the annotation it answers) are joined
 * again.
 */
@AtalaInternal
public class ImportedObjectManager {
    private final IdentityHashMap<Object, Object> imported = new IdentityHashMap<Object, Object>();

    public void add(Object source, Object importedObject) {
        imported.put(source, importedObject);
    }

    /**
     * @return the object made from the source, or null
     */
    public Object get(Object source) {
        return imported.get(source);
    }
}
