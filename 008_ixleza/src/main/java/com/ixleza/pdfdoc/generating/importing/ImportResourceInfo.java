package com.ixleza.pdfdoc.generating.importing;

import com.ixleza.products.AtalaInternal;

import java.util.HashSet;
import java.util.Set;

/**
 * The resource names an imported page (or form) already uses, which the
 * names made for its new resources must not take.
 */
@AtalaInternal
public class ImportResourceInfo {
    private final Set<String> usedNames = new HashSet<String>();

    public ImportResourceInfo() {
    }

    public final Set<String> getUsedNames() {
        return usedNames;
    }

    public boolean isNameUsed(String name) {
        return usedNames.contains(name);
    }
}
