/*
 * Decodes one resource name once, at class load, and exposes it; getBaseResourcePaths returns a
 * one-entry list holding that name combined onto an empty base path.
 */
package com.ixleza.ocr;

import java.util.ArrayList;

public class GenericOcrResourceLoader extends OcrResourceLoader {
	private static String ocrResources;

	static {
		// The string is stored XOR-encoded with a five-value key
		char[] data = "".toCharArray();
		int[] key = { 62, 90, 74, 60, 13 };
		for (int offset = 0; offset < data.length; offset++) {
			data[offset] ^= key[offset % 5];
		}
		ocrResources = new String(data).intern();
	}
	
	public static String getOcrResources() {
		return ocrResources;
	}

	public static ArrayList<String> getBaseResourcePaths() {
		ArrayList<String> baseResourcePaths = new ArrayList<String>();
		// makeLocalPath returns its argument unchanged, and its result is discarded here.
		makeLocalPath("");
		baseResourcePaths.add(combine("", ocrResources));
		return baseResourcePaths;			
	}
	protected static String makeLocalPath(String archOs) {
		return archOs;
	}

}
