/*
 * Checks page combining and splitting in PdfDocument by building text-only sources with TextPages,
 * reordering page lists across documents, and reading the saved or split output back with PDFBox.
 * Each page's extracted text names its source, so page order is checked by comparing strings. A
 * third test builds a PDFBox file whose media box, rotation and resources sit only on the root
 * page tree, and expects saved and split pages to still report them. Output goes to a
 * ByteArrayOutputStream through MemoryCacheImageOutputStream, or to files under the JUnit
 * temporary folder.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.generating.TextPages;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job: combine pages of two PDF files in a chosen order, and split a file into one file a page. */
class PdfDocumentCombineTest {
	@TempDir
	Path dir;

	/**
	 * Each argument becomes one page holding that text, in argument order, so open("B1", "B2",
	 * "B3") gives a three-page document whose page i reads "B" followed by i + 1.
	 */
	static PdfDocument open(String... texts) throws Exception {
		return new PdfDocument(new ByteArrayImageInputStream(TextPages.pdf(texts)));
	}

	/**
	 * Start and end page are both set to page, a 1-based number, so only that page is extracted;
	 * trim drops the line break the stripper adds after the text.
	 */
	static String text(PDDocument pdf, int page) throws Exception {
		PDFTextStripper stripper = new PDFTextStripper();
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		return stripper.getText(pdf).trim();
	}

	@Test
	void combinesPagesOfTwoFilesInAChosenOrder() throws Exception {
		PdfDocument a = open("A1", "A2");
		PdfDocument b = open("B1", "B2", "B3");
		// This is a's live page list, so the adds and removes below change what a.save writes.
		List<PdfPage> pages = a.getPages();
		// Traced: [A1, A2] becomes [B2, A1, A2], add(2, ...) gives [B2, A1, B3, A2], the two
		// appends give [B2, A1, B3, A2, B1, B1], and removing the last element leaves the five
		// pages expected below.
		pages.add(0, b.getPages().get(1));
		pages.add(2, b.getPages().get(2));
		pages.add(b.getPages().get(0));
		pages.add(b.getPages().get(0));
		pages.remove(pages.size() - 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the image stream flushes its cache into bytes, so the try block must end before
		// PDDocument.load reads the array.
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			a.save(out);
		}
		try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
			assertEquals(5, pdf.getNumberOfPages());
			String[] expected = { "B2", "A1", "B3", "A2", "B1" };
			for (int i = 0; i < expected.length; i++)
				assertEquals(expected[i], text(pdf, i + 1));
		}
	}

	@Test
	void splitsAFileIntoOneFileAPage() throws Exception {
		PdfDocument b = open("B1", "B2", "B3");
		// The pages subfolder is not created by the test, so split is expected to create it.
		String folder = dir.resolve("pages").toString();
		// The %d in the name pattern receives a 1-based page number, giving page1.pdf to
		// page3.pdf.
		b.split(folder, "page%d.pdf", false);
		for (int i = 1; i <= 3; i++)
			try (PDDocument pdf = PDDocument.load(new File(folder, "page" + i + ".pdf"))) {
				assertEquals(1, pdf.getNumberOfPages());
				assertEquals("B" + i, text(pdf, 1));
			}
		// The same call again fails with PdfException, since the three files now exist and
		// overwriting is off.
		assertThrows(PdfException.class, () -> b.split(folder, "page%d.pdf", false));

		// a file written over holds the new document alone
		open("X").split(folder, "page%d.pdf", true);
		// ISO-8859-1 maps every byte to one char, so binary stream data decodes without loss and
		// string positions equal byte positions.
		String written = Files.readString(Path.of(folder, "page1.pdf"), StandardCharsets.ISO_8859_1);
		// If bytes of the earlier page1.pdf were left after the new document, they would carry
		// their own startxref and the first and last positions would differ.
		assertEquals(written.indexOf("startxref"), written.lastIndexOf("startxref"));
	}

	/** Two pages made with PDFBox, R1 and R2, whose size, rotation and fonts are on the root /Pages only. */
	static byte[] rootInheritedPages() throws Exception {
		try (PDDocument pdf = new PDDocument()) {
			for (String text : new String[] { "R1", "R2" }) {
				PDPage page = new PDPage();
				pdf.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
					content.beginText();
					content.setFont(PDType1Font.HELVETICA, 12);
					content.newLineAtOffset(20, 100);
					content.showText(text);
					content.endText();
				}
			}
			// pdf.getPages() wraps the root /Pages dictionary, the parent of both added pages.
			COSDictionary root = pdf.getPages().getCOSObject();
			// Page 0's resources hold the font its content stream registered; placed on the root,
			// they are what both pages inherit once their own /Resources are removed.
			root.setItem(COSName.RESOURCES, pdf.getPage(0).getResources());
			// A 300 by 200 box and a rotation of 90 differ from PDPage's default size and zero
			// rotation, so finding them on a page shows they were inherited.
			root.setItem(COSName.MEDIA_BOX, new PDRectangle(300, 200));
			root.setInt(COSName.ROTATE, 90);
			// PDPage() gives each page its own /MediaBox and the content stream adds /Resources,
			// and a page's own entry overrides the inherited one, so both are removed; /Rotate is
			// never set on the pages.
			for (PDPage page : pdf.getPages()) {
				page.getCOSObject().removeItem(COSName.RESOURCES);
				page.getCOSObject().removeItem(COSName.MEDIA_BOX);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			pdf.save(bytes);
			return bytes.toByteArray();
		}
	}

	/**
	 * PDFBox's getMediaBox, getRotation and getResources follow the parent chain for inherited
	 * attributes, so all three values are joined into one string and checked in one assertion.
	 */
	static void assertRootInherited(PDDocument pdf, int page, String text) throws Exception {
		PDPage p = pdf.getPage(page - 1);
		// True means the resources the page resolves still define a font under the name F1.
		assertEquals("300.0x200.0 90 true", p.getMediaBox().getWidth() + "x" + p.getMediaBox().getHeight() + " "
				+ p.getRotation() + " " + (p.getResources().getFont(COSName.getPDFName("F1")) != null));
		assertEquals(text, text(pdf, page).replaceAll("\\s", "")); // rotated, a letter a line
	}

	@Test
	void pagesKeepTheSizeRotationAndFontsOfTheRootPageTree() throws Exception {
		TestLicense.grant();
		// The source is loaded from raw bytes rather than TextPages, because its pages must
		// inherit from the root.
		PdfDocument a = new PdfDocument(new ByteArrayImageInputStream(rootInheritedPages()));
		// A page from another document is appended, so the saved file mixes a page with its own
		// attributes and pages that must still resolve the old root's size, rotation and font.
		a.getPages().add(open("B1").getPages().get(0));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			a.save(out);
		}
		try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
			assertEquals(3, pdf.getNumberOfPages());
			assertRootInherited(pdf, 1, "R1");
			assertRootInherited(pdf, 2, "R2");
			assertEquals("B1", text(pdf, 3));
		}
		String folder = dir.resolve("root").toString();
		// Each one-page output gets its own page tree, so the size, rotation and F1 font must
		// reach it from the source root; only the first two files, the inherited pages, are
		// checked.
		a.split(folder, "page%d.pdf", false);
		for (int i = 1; i <= 2; i++)
			try (PDDocument pdf = PDDocument.load(new File(folder, "page" + i + ".pdf"))) {
				assertRootInherited(pdf, 1, "R" + i);
			}
	}
}
