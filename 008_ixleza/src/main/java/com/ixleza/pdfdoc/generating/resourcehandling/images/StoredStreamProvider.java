package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Makes the storage that compressed image data is kept in until it is saved.
 */
public interface StoredStreamProvider {
	StoredStream makeStream();
}
