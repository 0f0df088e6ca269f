/*
 * Tests PdfDocumentMetadata on files built with PDFBox. It reads the title, author, a custom field
 * and the creation date, then appends a changed title to the file as an incremental update. It
 * also appends metadata to a file that has no info fields set, and reads files encrypted with RC4
 * or AES using the user or owner password. Finally, it expects a PdfException from a file cut in
 * half.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.TimeZone;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.imaging.codec.pdf.WrongPasswordException;
import com.ixleza.io.ByteArrayImageInputStream;

/** Job: read a document's metadata and update it by an incremental update. */
class PdfDocumentMetadataTest {
	@TempDir
	Path dir;

	/**
	 * Builds a PDF with the given page count and title, an author, one custom info entry and a
	 * creation date set in a fixed GMT+02:00 zone. clear() zeroes the milliseconds and all other
	 * fields first, so the stored date holds only the values set.
	 */
	static byte[] makePdf(int pages, String title) throws IOException {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			for (int i = 0; i < pages; i++)
				doc.addPage(new PDPage());
			PDDocumentInformation info = doc.getDocumentInformation();
			info.setTitle(title);
			info.setAuthor("Ann Author");
			info.setCustomMetadataValue("Project", "Jolt");
			Calendar created = Calendar.getInstance(TimeZone.getTimeZone("GMT+02:00"));
			created.clear();
			created.set(2020, Calendar.MARCH, 4, 5, 6, 7);
			info.setCreationDate(created);
			doc.save(out);
			return out.toByteArray();
		}
	}

	@Test
	void readsAndAppendsMetadata() throws IOException {
		byte[] pdf = makePdf(2, "First title");
		PdfDocumentMetadata meta = PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(pdf));
		assertEquals("First title", meta.getTitle());
		assertEquals("Ann Author", meta.getAuthor());
		assertEquals("Jolt", meta.getCustomField("Project"));
		assertEquals(2020, meta.getCreationDate().getYear());
		// The hour read back is the hour set in the +02:00 zone, so the reader keeps the date's
		// own offset instead of converting it.
		assertEquals(5, meta.getCreationDate().getHourOfDay());

		File file = dir.resolve("meta.pdf").toFile();
		Files.write(file.toPath(), pdf);
		// The new title has one Latin-1 letter and one character outside Latin-1, which the writer
		// must store as a Unicode string.
		meta.setTitle("Second title \u00e9\u4e2d");
		try (ImageOutputStream out = new FileImageOutputStream(new RandomAccessFile(file, "rw"))) {
			// append writes the update to the end of the file, which is opened read-write over the
			// original bytes.
			meta.append(out, true);
		}
		PdfWriterRulesTest.assertOffsetsRight(Files.readAllBytes(file.toPath()));
		try (PDDocument back = PDDocument.load(file)) {
			assertEquals("Second title \u00e9\u4e2d", back.getDocumentInformation().getTitle());
			assertEquals("Ann Author", back.getDocumentInformation().getAuthor());
			assertEquals(2, back.getNumberOfPages());
		}
		try (ImageInputStream in = new FileImageInputStream(file)) {
			// A null password is passed for this unencrypted file.
			assertEquals("Second title \u00e9\u4e2d", PdfDocumentMetadata.fromStream(in, null).getTitle());
		}
	}

	@Test
	void mergingIntoADocumentWithoutInfoWritesTheNewMetadata() throws IOException {
		File file = dir.resolve("noinfo.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(file);
		}
		// A fresh metadata object carrying only a title is appended to a file where PDFBox set no
		// info.
		PdfDocumentMetadata meta = new PdfDocumentMetadata();
		meta.setTitle("Fresh title");
		try (ImageOutputStream out = new FileImageOutputStream(new RandomAccessFile(file, "rw"))) {
			meta.append(out, true);
		}
		try (PDDocument back = PDDocument.load(file)) {
			assertEquals("Fresh title", back.getDocumentInformation().getTitle());
		}
	}

	@Test
	void readsEncryptedMetadataWithThePassword() throws IOException {
		// The same file is encrypted once with RC4 and once with AES, both with 128-bit keys.
		for (boolean aes : new boolean[] { false, true }) {
			byte[] pdf;
			try (PDDocument doc = PDDocument.load(makePdf(1, "Secret title"));
					ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				// PDFBox's policy takes the owner password first and the user password second.
				StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "user", new AccessPermission());
				policy.setEncryptionKeyLength(128);
				policy.setPreferAES(aes);
				doc.protect(policy);
				doc.save(out);
				pdf = out.toByteArray();
			}
			assertEquals("Secret title", PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(pdf), "user").getTitle());
			assertEquals("Secret title", PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(pdf), "owner").getTitle());
			// A password that matches neither one gives WrongPasswordException.
			assertThrows(WrongPasswordException.class, () -> PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(pdf), "wrong"));
		}
	}

	@Test
	void truncatedFileGetsPdfException() throws IOException {
		byte[] pdf = makePdf(1, "T");
		// Keeping only the first half drops the cross-reference data and trailer at the end of the
		// file, and reading must then raise a PdfException.
		byte[] cut = java.util.Arrays.copyOf(pdf, pdf.length / 2);
		assertThrows(PdfException.class, () -> PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(cut)));
	}
}
