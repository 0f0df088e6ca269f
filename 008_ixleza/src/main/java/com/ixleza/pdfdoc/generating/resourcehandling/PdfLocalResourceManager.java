package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.HashMap;

/**
 * Gives the global resources a page uses their local names in the page's
 * resources, making the mid-level object of each the first time it is used.
 *
 * @param <H> the mid-level object of the resource
 */
public abstract class PdfLocalResourceManager<H> {
    private final PdfResourceHolder<H> resourceHolder;
    private final HashMap<String, String> localNames = new HashMap<String, String>();
    private int nextIndex = 1;

    protected PdfLocalResourceManager(PdfResourceHolder<H> resourceHolder) {
        if (resourceHolder == null)
            throw new IllegalArgumentException();
        this.resourceHolder = resourceHolder;
    }

    public final PdfResourceHolder<H> getResourceHolder() {
        return resourceHolder;
    }

    /**
     * @return the local name of the global resource, made now when the page
     *         did not use it yet
     */
    public String localResourceNameForGlobalResource(String globalName, GlobalResources globalResources) {
        String localName = localNames.get(globalName);
        if (localName != null)
            return localName;
        if (!hasResource(globalName, globalResources))
            throw new IllegalArgumentException(globalName);
        do
            localName = getPrefix() + nextIndex++;
        while (isSkipName(localName));
        resourceHolder.put(localName, makeMLPdfObjectForGlobalResource(globalName, globalResources));
        localNames.put(globalName, localName);
        onLocalResourceMade(globalName, localName);
        return localName;
    }

    protected abstract H makeMLPdfObjectForGlobalResource(String globalName, GlobalResources globalResources);

    protected abstract boolean hasResource(String globalName, GlobalResources globalResources);

    /**
     * @return the start of the local names made
     */
    protected String getPrefix() {
        return "R";
    }

    /**
     * @return true when a local name must not be made, being in use
     */
    protected boolean isSkipName(String name) {
        return resourceHolder.containsKey(name);
    }

    protected void onLocalResourceMade(String globalName, String localName) {
    }
}
