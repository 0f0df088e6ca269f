package com.ixleza.pdfdoc;

import javax.imageio.stream.ImageInputStream;

/**
 * A page of a PDF file in a {@link PdfDocument}'s page list: the file it
 * comes from, its index there, and the document that opened the file, whose
 * passwords and repair options open it again.
 */
public class PdfPage extends BasePage {
	private final PdfDocument parent;
	private ImageInputStream stream;
	private final int index;

	PdfPage(PdfDocument parent, ImageInputStream stream, int index) {
		this.parent = parent;
		this.stream = stream;
		this.index = index;
	}

	/**
	 * @return the document that opened the page's file
	 */
	public final PdfDocument getParent() {
		return parent;
	}

	final ImageInputStream getStream() {
		return stream;
	}

	final void setStream(ImageInputStream value) {
		stream = value;
	}

	/**
	 * @return the index of the page in its file
	 */
	public final int getIndex() {
		return index;
	}
}
