/*
 * Grants the test license, adds one page per text in argument order, saves through a memory-cached
 * image stream and returns the bytes; with no texts, no pages are added.
 */
package com.ixleza.pdfdoc.generating;

import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.MemoryCacheImageOutputStream;

/** Test input: a PDF made with the SDK, one 300x200 page a text, each drawn in Helvetica 12. */
public final class TextPages {
	private TextPages() {
	}

	/**
	 * Text i lands on page i + 1, which the signing test relies on when it expects "Page two" as
	 * the second line.
	 */
	public static byte[] pdf(String... texts) throws IOException {
		TestLicense.grant();
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		for (String text : texts) {
			PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 200));
			page.getDrawingList().add(new PdfTextLine("Helvetica", 12, text, new PdfPoint(20, 100)));
			document.getPages().add(page);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			document.save(out);
		}
		return bytes.toByteArray();
	}
}
