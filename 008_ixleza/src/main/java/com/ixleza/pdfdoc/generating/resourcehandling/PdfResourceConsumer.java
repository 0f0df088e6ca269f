package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Something that uses resources by name: it tells which ones, and follows
 * their renaming.
 */
public interface PdfResourceConsumer {
    void notifyResourceRenamed(GlobalResources resources, PdfResourceClass resourceClass, String oldName,
            String newName);

    Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass resourceClass);
}
