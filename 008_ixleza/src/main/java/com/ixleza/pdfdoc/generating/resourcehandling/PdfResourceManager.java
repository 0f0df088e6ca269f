package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resources of one kind of a document, by their global names.
 *
 * @param <T> the kind of resource
 */
public abstract class PdfResourceManager<T extends PdfResource> {
    private final String baseName;
    private final LinkedHashMap<String, T> resources = new LinkedHashMap<String, T>();
    private int nextIndex;

    protected PdfResourceManager(String baseName) {
        this.baseName = baseName;
    }

    protected abstract PdfResourceClass getResourceClass();

    /**
     * @return true when the two resources are the same resource, so that
     *         adding the second one gives the name of the first
     */
    protected boolean resourcesMatch(T resource1, T resource2) {
        return resource1 == resource2;
    }

    /**
     * Adds a resource under a name of its own.
     *
     * @throws IllegalArgumentException when the name is in use
     */
    public void add(String name, T resource) {
        if (name == null || resource == null || resources.containsKey(name))
            throw new IllegalArgumentException(name);
        resources.put(name, resource);
    }

    /**
     * Adds a resource under a name made for it; a resource that matches one
     * already held is not added again.
     *
     * @return the name the resource is held under
     */
    public String add(T resource) {
        if (resource == null)
            throw new IllegalArgumentException();
        for (Map.Entry<String, T> entry : resources.entrySet())
            if (resourcesMatch(entry.getValue(), resource))
                return entry.getKey();
        String name;
        do
            name = baseName + nextIndex++;
        while (resources.containsKey(name));
        resources.put(name, resource);
        return name;
    }

    public T get(String name) {
        return resources.get(name);
    }

    public boolean contains(String name) {
        return name != null && resources.containsKey(name);
    }

    public T remove(String name) {
        return resources.remove(name);
    }

    public Iterable<String> getNames() {
        return resources.keySet();
    }
}
