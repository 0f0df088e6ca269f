/*
 * Tests the object parser and the file reader against hand-written PDF text. A helper runs the
 * parser over a string and pops the single result. The tests check object definitions, stream
 * extents and references. One PDF 1.5 file is built byte by byte: its page and information
 * dictionary sit in a deflated object stream, and its cross-reference stream uses the PNG Up
 * predictor. That file is opened, a new title is written into a copy on disk, and the copy is read
 * back by PDFBox and by the metadata reader. Broken variants of it must raise PdfException.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.Deflater;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfException;

/** Rules of the object and file parsers: definitions, references, streams, xref streams, object streams. */
class PdfObjectParserTest {
	@TempDir
	Path dir;

	/**
	 * The parser leaves what it read on its stack, and pop returns the top value after run. The
	 * text is read as ISO-8859-1, so each character is one byte.
	 */
	private static PdfObject parse(String text) {
		PdfObjectParser parser = new PdfObjectParser(null,
				new ByteArrayImageInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
		parser.run();
		return parser.pop();
	}

	@Test
	void readsAnObjectDefinition() {
		// A definition comes back as a PdfIndirectRef that carries the object number and wraps the
		// parsed dictionary.
		PdfIndirectRef def = (PdfIndirectRef) parse("12 0 obj << /A [1 (x) /N] /B 5 0 R /C null >> endobj");
		assertEquals(12, def.getId());
		PdfDictionary dict = (PdfDictionary) def.getObject(null);
		assertEquals(3, ((PdfArray) dict.get("A")).length());
		assertEquals(5, ((PdfIndirectRef) dict.get("B")).getId());
		// The dictionary holds only A and B; the entry whose value is null is not kept.
		assertEquals(2, dict.getValue().size());
	}

	@Test
	void findsStreamDataByLengthOrByEndstream() {
		String data = "BT endstream-like ET";
		// The data itself contains "endstream-like". When Length is correct, the parser must use
		// it and not stop at that word. The CRLF after the stream keyword is skipped, so the start
		// is where BT begins.
		String text = "1 0 obj << /Length " + data.length() + " >> stream\r\n" + data + "\nendstream endobj";
		PdfDictionary right = (PdfDictionary) ((PdfIndirectRef) parse(text)).getObject(null);
		assertEquals(data.length(), right.getStreamLength());
		assertEquals(text.indexOf("BT"), right.getStreamStart());
		// A Length of 3 does not fit this data, so the end is found from endstream instead. That
		// gives the six bytes "abcdef" without the CRLF before it.
		PdfDictionary wrong = (PdfDictionary) ((PdfIndirectRef) parse("1 0 obj << /Length 3 >> stream\nabcdef\r\nendstream endobj"))
				.getObject(null);
		assertEquals(6, wrong.getStreamLength());
	}

	/**
	 * Compresses with a single deflate call into a buffer the size of the input plus 64 bytes,
	 * then trims it to the number of bytes written.
	 */
	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		byte[] buffer = new byte[data.length + 64];
		int n = deflater.deflate(buffer);
		return java.util.Arrays.copyOf(buffer, n);
	}

	/** A PDF 1.5 file whose page and information sit in a Flate object stream, indexed by an xref stream with the PNG Up predictor. */
	static byte[] xrefStreamPdf() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Offsets are indexed by object number. Entries 0, 3 and 5 stay zero because objects 3 and
		// 5 live inside the object stream.
		int[] offsets = new int[7];
		out.write("%PDF-1.5\n".getBytes(StandardCharsets.ISO_8859_1));
		offsets[1] = out.size();
		out.write("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
		offsets[2] = out.size();
		out.write("2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
		String page = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >>";
		String info = "<< /Title (Stream title) >>";
		// The object stream header lists pairs of object number and offset, counted from /First.
		// Object 3 starts at 0, and object 5 starts one past the end of the page dictionary, after
		// the separating space.
		String head = "3 0 5 " + (page.length() + 1) + " ";
		byte[] objects = deflate((head + page + " " + info).getBytes(StandardCharsets.ISO_8859_1));
		offsets[4] = out.size();
		out.write(("4 0 obj\n<< /Type /ObjStm /N 2 /First " + head.length() + " /Filter /FlateDecode /Length "
				+ objects.length + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(objects);
		out.write("\nendstream\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
		offsets[6] = out.size();
		// Each row holds type, offset (split below into a high and a low byte) and the third
		// field. Type 1 rows give file offsets. Type 2 rows name object stream 4 and the index
		// inside it: 0 for the page, 1 for the information dictionary.
		int[][] rows = { { 0, 0, 0, 255 }, { 1, 0, offsets[1], 0 }, { 1, 0, offsets[2], 0 }, { 2, 0, 4, 0 },
				{ 1, 0, offsets[4], 0 }, { 2, 0, 4, 1 }, { 1, 0, offsets[6], 0 } };
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		int[] prior = new int[4];
		for (int[] row : rows) {
			// Splits the offset for the two-byte middle field of /W [1 2 1]. For example, offset
			// 300 becomes 1 and 44.
			row[1] = row[2] >> 8;
			row[2] &= 0xff;
			// Each row starts with the PNG filter byte 2 (Up). Every byte is then stored minus the
			// byte above it, modulo 256; the row above the first one is all zeros. This matches
			// /Predictor 12 with /Columns 4.
			table.write(2);
			for (int i = 0; i < 4; i++)
				table.write((row[i] - prior[i]) & 0xff);
			prior = row;
		}
		byte[] xref = deflate(table.toByteArray());
		// /Size 7 covers objects 0 to 6. /Root points to an ordinary object, while /Info points to
		// object 5, which can only be reached through the object stream.
		out.write(("6 0 obj\n<< /Type /XRef /Size 7 /W [1 2 1] /Root 1 0 R /Info 5 0 R /Filter /FlateDecode"
				+ " /DecodeParms << /Predictor 12 /Columns 4 >> /Length " + xref.length + " >>\nstream\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		out.write(xref);
		out.write(("\nendstream\nendobj\nstartxref\n" + offsets[6] + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
		return out.toByteArray();
	}

	@Test
	void readsXrefStreamsAndObjectStreamsAndAppendsToThem() throws IOException {
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(xrefStreamPdf()));
		assertEquals("Stream title", doc.getTrailer().getInfo().getTitle());
		assertEquals(1, doc.getCatalog().getPages().getKids().size());

		File file = dir.resolve("xref-stream.pdf").toFile();
		Files.write(file.toPath(), xrefStreamPdf());
		PdfDocumentMetadata meta = new PdfDocumentMetadata();
		meta.setTitle("Appended");
		try (ImageOutputStream out = new FileImageOutputStream(new RandomAccessFile(file, "rw"))) {
			// Writes the new title into the same file through a read-write stream. The checks
			// below show that PDFBox and fromStream both see it, and that the page from the object
			// stream still reads with width 200.
			meta.append(out, true);
		}
		try (PDDocument back = PDDocument.load(file)) {
			assertEquals("Appended", back.getDocumentInformation().getTitle());
			assertEquals(200, back.getPage(0).getMediaBox().getWidth());
		}
		try (FileImageInputStream in = new FileImageInputStream(file)) {
			assertEquals("Appended", PdfDocumentMetadata.fromStream(in).getTitle());
		}
	}

	@Test
	void damagedFilesGetPdfExceptions() throws IOException {
		byte[] pdf = xrefStreamPdf();
		String text = new String(pdf, StandardCharsets.ISO_8859_1);
		// startxref is pointed at byte 9, which is not where any cross-reference data starts.
		byte[] badOffset = text.replaceAll("startxref\n\\d+", "startxref\n9").getBytes(StandardCharsets.ISO_8859_1);
		assertThrows(PdfException.class, () -> new PdfDocument(new ByteArrayImageInputStream(badOffset)));
		// The file is cut just before startxref, so the reader has no pointer to its
		// cross-reference data.
		byte[] noTrailer = text.substring(0, text.indexOf("startxref")).getBytes(StandardCharsets.ISO_8859_1);
		assertThrows(PdfException.class, () -> new PdfDocument(new ByteArrayImageInputStream(noTrailer)));
		// startxref leads to a number with nothing after it to parse
		String head = text.substring(0, text.indexOf("startxref") + 10);
		// The offset written is head.length(), which is the position of the first digit of that
		// number.
		byte[] nothingToParse = (head + head.length() + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
		assertThrows(PdfException.class, () -> new PdfDocument(new ByteArrayImageInputStream(nothingToParse)));
	}
}
