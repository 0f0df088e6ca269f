/*
 * Writes an encrypted PDF with the library's own writer and opens it with PDFBox and with
 * PdfGeneratedDocument. encryptedPdf drops the third page of the edit test's document, adds a text
 * stream to the second page, and writes the result with a user and an owner password and without
 * the modify permission. The tests check that the title is absent from the raw bytes, that each
 * password opens the file with its own rights, that a wrong or missing password throws, and that a
 * 40-bit file made by PDFBox opens with its user password.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import com.ixleza.imaging.codec.pdf.WrongPasswordException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.DocumentPermission;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDisplayListWriter;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/** Job: save a PDF with a user and an owner password and permissions, and open it again. */
class PdfEncryptionTest {
	/** A 2-page PDF, text added to its second page, saved with user "u1", owner "o1" and no right to modify (RC4 128). */
	static byte[] encryptedPdf() throws Exception {
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(PdfDocumentEditTest.makePdf()));
		// Removing kid 2 leaves pages 0 and 1.
		doc.getCatalog().getPages().getKids().remove(2);
		DocumentInformation info = doc.getTrailer().getInfo();
		info.setTitle("Secret title");
		// This builds a content stream that shows "Added text" in font F1 at 12 points, placed at
		// (72, 650).
		PdfDisplayListWriter added = new PdfDisplayListWriter();
		added.beginText();
		added.setFont("F1", 12);
		added.textTransform(PdfTransform.translate(72, 650));
		added.textShow("Added text");
		added.endText();
		PdfPage second = doc.getCatalog().getPageProxyFromIndex(1);
		// Contents becomes an array of the page's old contents followed by the new stream, so both
		// texts appear in extraction.
		second.getExtraEntries().put("Contents", new Object[] { second.getExtraEntries().get("Contents"), added });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			PdfDocumentWriter writer = new PdfDocumentWriter(out);
			writer.getPeerDocuments().add(doc);
			// Default permissions minus MODIFY. Later, only the owner password may report the
			// right to modify.
			EnumSet<DocumentPermission> permissions = DocumentPermission.getDefault();
			permissions.remove(DocumentPermission.MODIFY);
			writer.setPermissions(permissions);
			// The user password comes first and the owner second here, the reverse of PDFBox's
			// StandardProtectionPolicy.
			writer.setPassword("u1", "o1");
			writer.setDocumentInformation(info);
			writer.writeDocument(doc.getCatalog(), true);
		}
		return bytes.toByteArray();
	}

	@Test
	void encryptRoundTrip() throws Exception {
		byte[] pdf = encryptedPdf();
		// ISO-8859-1 maps each byte to one char, so this searches the raw bytes. The plain title
		// is absent because strings are encrypted.
		assertFalse(new String(pdf, StandardCharsets.ISO_8859_1).contains("Secret title"));
		// Loading without a password fails, and close is still called in case a load succeeds.
		assertThrows(InvalidPasswordException.class, () -> PDDocument.load(pdf).close());
		for (String password : new String[] { "u1", "o1" }) {
			try (PDDocument back = PDDocument.load(pdf, password)) {
				assertEquals(128, back.getEncryption().getLength());
				assertEquals(2, back.getNumberOfPages());
				assertEquals("Secret title", back.getDocumentInformation().getTitle());
				String text = new PDFTextStripper().getText(back);
				assertTrue(text.contains("Page 1") && text.contains("Page 2") && text.contains("Added text"), text);
				// Only the owner password gives owner rights and the modify permission. The user
				// password gets the restricted set.
				assertEquals(password.equals("o1"), back.getCurrentAccessPermission().isOwnerPermission());
				assertEquals(password.equals("o1"), back.getCurrentAccessPermission().canModify());
			}
		}
	}

	@Test
	void wrongPassword() throws Exception {
		TestLicense.grant();
		byte[] pdf = encryptedPdf();
		assertEquals(2, new PdfGeneratedDocument(new ByteArrayImageInputStream(pdf), "u1").getPages().size());
		assertEquals(2, new PdfGeneratedDocument(new ByteArrayImageInputStream(pdf), "o1").getPages().size());
		assertThrows(WrongPasswordException.class,
				() -> new PdfGeneratedDocument(new ByteArrayImageInputStream(pdf), "bad"));
		// The mid-level PdfDocument constructor takes no password, so on this file it throws
		// WrongPasswordException.
		assertThrows(WrongPasswordException.class, () -> new PdfDocument(new ByteArrayImageInputStream(pdf)));
	}

	@Test
	void aFortyBitRevisionThreeDocumentOpensWithItsPassword() throws Exception {
		TestLicense.grant();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (PDDocument pdf = PDDocument.load(PdfDocumentEditTest.makePdf())) {
			AccessPermission permissions = new AccessPermission();
			// Together with the 40-bit key, turning off this permission is what the test relies on
			// to produce a revision 3 handler.
			permissions.setCanFillInForm(false); // a revision 3 permission
			// PDFBox order: owner "o1", user "u1".
			StandardProtectionPolicy policy = new StandardProtectionPolicy("o1", "u1", permissions);
			policy.setEncryptionKeyLength(40);
			pdf.protect(policy);
			pdf.save(bytes);
		}
		PdfGeneratedDocument opened = new PdfGeneratedDocument(new ByteArrayImageInputStream(bytes.toByteArray()), "u1");
		assertEquals(3, opened.getPages().size());
	}
}
