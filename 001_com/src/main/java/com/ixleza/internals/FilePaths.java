/*
 * Joins two path strings through java.io.File, which inserts the platform's name separator between
 * them.
 */
package com.ixleza.internals;

import com.ixleza.products.AtalaInternal;

import java.io.File;

@AtalaInternal
public class FilePaths {
	public static String combinePaths(String path1, String path2) {
		File f1 = new File(path1);
		return new File(f1, path2).getPath();
	}
}
