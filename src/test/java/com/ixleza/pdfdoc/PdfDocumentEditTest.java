/*
 * Edits PDFs with the library's mid-level PdfDocument and checks the results with PDFBox. makePdf
 * builds a titled three-page file. One test rewrites the whole document with a new title and a
 * rotated page. Another appends a rotation and an author to the same file as an incremental
 * update. A third reads a square annotation into a ShapeAnnotation and writes it back, checking
 * that its colour array survives. The first two saved files also go through
 * PdfWriterRulesTest.assertOffsetsRight before being reloaded.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfReference;
import com.ixleza.pdfdoc.midlevel.ShapeAnnotation;

/** Job: open a PDF, change its information and a page's rotation, and save it. */
class PdfDocumentEditTest {
	@TempDir
	Path dir;

	/**
	 * Builds a three-page PDF in memory with PDFBox and the title "Original". Page i shows "Page
	 * i" in 12-point Helvetica at (72, 700), counting from 1, so text extraction can tell the
	 * pages apart.
	 */
	static byte[] makePdf() throws IOException {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			for (int i = 1; i <= 3; i++) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
					content.beginText();
					content.setFont(PDType1Font.HELVETICA, 12);
					content.newLineAtOffset(72, 700);
					content.showText("Page " + i);
					content.endText();
				}
			}
			doc.getDocumentInformation().setTitle("Original");
			doc.save(out);
			return out.toByteArray();
		}
	}

	@Test
	void opensChangesAndSaves() throws IOException {
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(makePdf()));
		// The root pages node has one kid per page, three here.
		assertEquals(3, doc.getCatalog().getPages().getKids().size());
		DocumentInformation info = doc.getTrailer().getInfo();
		assertEquals("Original", info.getTitle());

		info.setTitle("Changed");
		// The page index is zero-based, so 1 is the second page; getPage(1) checks it after
		// reloading.
		PdfPage second = doc.getCatalog().getPageProxyFromIndex(1);
		second.setRotate(90);
		File file = dir.resolve("saved.pdf").toFile();
		try (ImageOutputStream out = new FileImageOutputStream(new RandomAccessFile(file, "rw"))) {
			PdfDocumentWriter writer = new PdfDocumentWriter(out);
			// doc is added as a peer document before writeDocument writes from its catalog.
			writer.getPeerDocuments().add(doc);
			writer.setDocumentInformation(info);
			writer.writeDocument(doc.getCatalog(), true);
		}

		// Every in-use cross-reference entry must point at its object header.
		PdfWriterRulesTest.assertOffsetsRight(Files.readAllBytes(file.toPath()));
		try (PDDocument back = PDDocument.load(file)) {
			assertEquals(3, back.getNumberOfPages());
			assertEquals("Changed", back.getDocumentInformation().getTitle());
			assertEquals(90, back.getPage(1).getRotation());
			// Only the second page was rotated, so the first keeps rotation 0.
			assertEquals(0, back.getPage(0).getRotation());
			String text = new PDFTextStripper().getText(back);
			assertTrue(text.contains("Page 1") && text.contains("Page 3"), text);
		}
	}

	@Test
	void savesChangesAsAnUpdate() throws IOException {
		File file = dir.resolve("updated.pdf").toFile();
		Files.write(file.toPath(), makePdf());
		// One read-write stream serves both for reading the document and for appending the update,
		// so it stays open until appendNewObjects has finished.
		try (ImageOutputStream stream = new FileImageOutputStream(new RandomAccessFile(file, "rw"))) {
			PdfDocument doc = new PdfDocument(stream);
			PdfPage first = doc.getCatalog().getPageProxyFromIndex(0);
			first.setRotate(180);
			DocumentInformation info = doc.getTrailer().getInfo();
			info.setAuthor("Editor");

			// The writer is built on the same stream with the document's existing xref table.
			// addNewXrefTable then starts the new section that the update writes.
			PdfDocumentWriter writer = new PdfDocumentWriter(stream, doc.getXrefTable());
			writer.addNewXrefTable();
			// Each changed object, here the first page and the info dictionary, goes through
			// replaceReferencedObject before appendNewObjects writes the update.
			PdfDocumentWriter.replaceReferencedObject(first, first, doc, writer);
			PdfDocumentWriter.replaceReferencedObject(info, info, doc, writer);
			writer.setDocumentInformation(info);
			writer.appendNewObjects(doc);
		}

		PdfWriterRulesTest.assertOffsetsRight(Files.readAllBytes(file.toPath()));
		try (PDDocument back = PDDocument.load(file)) {
			assertEquals(3, back.getNumberOfPages());
			assertEquals(180, back.getPage(0).getRotation());
			// The title is unchanged while the author is new, which shows the update keeps the old
			// info entries and adds the edited one.
			assertEquals("Original", back.getDocumentInformation().getTitle());
			assertEquals("Editor", back.getDocumentInformation().getAuthor());
		}
	}

	/** An annotation read with a colour array (/C) is saved with those colour values. */
	@Test
	void annotationColourStaysOnOpenAndSave() throws IOException {
		// A PDFBox square annotation with RGB colour (0, 0, 1) is saved to bytes, and that file is
		// the input read below.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (PDDocument pdf = new PDDocument()) {
			PDPage page = new PDPage();
			pdf.addPage(page);
			PDAnnotationSquareCircle square = new PDAnnotationSquareCircle(PDAnnotationSquareCircle.SUB_TYPE_SQUARE);
			square.setRectangle(new PDRectangle(72, 600, 100, 50));
			square.setColor(new PDColor(new float[] { 0, 0, 1 }, PDDeviceRGB.INSTANCE));
			page.getAnnotations().add(square);
			pdf.save(bytes);
		}
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(bytes.toByteArray()));
		PdfPage page = doc.getCatalog().getPageProxyFromIndex(0);
		// getAnnots()[0] is looked up in the xref table to get the id and generation that
		// getFileObject needs to fetch the raw dictionary.
		PdfReference ref = doc.getXrefEntry(page.getAnnots()[0]);
		PdfDictionary dict = (PdfDictionary) doc.getFileObject(ref.getID(), ref.getGeneration());
		// Replacing Annots with the typed ShapeAnnotation makes the writer write the annotation
		// through that class, which is the path the colour must survive.
		page.getExtraEntries().put("Annots", new Object[] { PdfDictionary2.fromFilePdfDict(doc, dict, ShapeAnnotation.class, ref) });
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		writer.getPeerDocuments().add(doc);
		writer.writeDocument(doc.getCatalog(), true);

		try (PDDocument back = PDDocument.load(out.toArray())) {
			// Components are compared with a tolerance of 0.001 because they are stored as floats.
			assertArrayEquals(new float[] { 0, 0, 1 }, back.getPage(0).getAnnotations().get(0).getColor().getComponents(), 0.001f);
		}
	}
}
