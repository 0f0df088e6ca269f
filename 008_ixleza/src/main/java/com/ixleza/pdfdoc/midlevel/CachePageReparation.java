/*
 * A reparation step that, when run, stores the page index given at construction as a number under
 * a fixed key in the given dictionary. The problem and page reference passed to task are not read.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class CachePageReparation extends ReparationMechanism<PdfDocument, PageRef> {
	final PdfDictionary cache;
	final long pageIndex;
	final DocumentContext parent;

	CachePageReparation(DocumentContext parent, PdfDictionary cache,
			long pageIndex) {
		this.parent = parent;
		this.cache = cache;
		this.pageIndex = pageIndex;
	}

	private static final String cacheKey = decode("");

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 100;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 28;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void task(Problem<PdfDocument, PageRef> problem, PageRef element) {
		// The long page index is narrowed to int before it is wrapped as a PdfNumber.
		cache.put(cacheKey, new PdfNumber((int) pageIndex));
	}

}
