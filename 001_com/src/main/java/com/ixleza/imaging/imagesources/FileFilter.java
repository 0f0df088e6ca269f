package com.ixleza.imaging.imagesources;

/**
 * A filter that can be applied to individual images (pages of multi-page files).
 */
public interface FileFilter
	{
	/**
	 * Returns true if the page described by the given arguments should be acquired.
	 * @param path The path to the file being acquired.
	 * @param pageNumber The page number that is about to be acquired.
	 * @param pageCount The total number of pages in the file at path.
	 * @return True if the page should be acquired.
	 */
	boolean filter(String path, int pageNumber, int pageCount);
	}
