package com.ixleza.pdfdoc;

/**
 * Indicates that a bookmark's destination is a page in the document
 * identified by its index.
 * 
 */
public class PdfIndexedPageReference extends PdfPageReference {
	private static final String MESSAGE = decode("");

	/**
	 * Decodes an obfuscated message string.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 34;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 43;
				break;
			case 3:
				mask = 112;
				break;
			default:
				mask = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public PdfPageReferenceType getReferenceType() {
		return PdfPageReferenceType.INDEXED;
	}

	public PdfIndexedPageReference(int pageIndex) {
		setPageIndex(pageIndex);
	}

	private int pageIndex;

	/**
	 * The index of the destination page in a document (zero based).
	 * Specified as a signed integer, but must be non-negative.
	 */
	public final int getPageIndex() {
		return pageIndex;
	}

	public final void setPageIndex(int value) {
		if (value < 0) {
			throw new IllegalArgumentException(MESSAGE);
		}
		this.pageIndex = value;
	}
}
