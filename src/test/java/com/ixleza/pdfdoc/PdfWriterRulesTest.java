/*
 * Tests how PdfObjectWriter writes strings, numbers, arrays and names, and that an ImageStream
 * made from a file path writes that file's bytes. It also provides assertOffsetsRight, which the
 * other pdfdoc tests use to check every cross-reference offset of a file they wrote, following the
 * chain of incremental updates.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.ImageStream;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectWriter;
import com.ixleza.pdfdoc.midlevel.PdfProperty2;

/** Rules of the writer: string, name and number syntax, and the offsets of the cross-reference sections. */
class PdfWriterRulesTest {
	/**
	 * Checks every classic cross-reference section of the file, newest first:
	 * startxref points at "xref", and each in-use entry at "id gen obj".
	 */
	static void assertOffsetsRight(byte[] pdf) {
		// ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets.
		String text = new String(pdf, StandardCharsets.ISO_8859_1);
		// The pattern is anchored at the end, allowing trailing whitespace, so only the last
		// startxref is used.
		Matcher start = Pattern.compile("startxref\\s+(\\d+)\\s+%%EOF\\s*$").matcher(text);
		assertTrue(start.find(), "startxref at the end");
		int offset = Integer.parseInt(start.group(1));
		// The loop follows the /Prev chain, and a trailer without /Prev ends it with offset 0. An
		// updated file is checked newest section first, then its predecessor.
		while (offset > 0) {
			assertTrue(text.startsWith("xref", offset), "xref at " + offset);
			int trailer = text.indexOf("trailer", offset);
			// Each subsection is a header "firstId count" followed by entries of a 10-digit
			// offset, a 5-digit generation and n or f, each ending in CRLF.
			Matcher entries = Pattern.compile("(\\d+) (\\d+)\\s+((?:\\d{10} \\d{5} [nf]\r\n)+)")
					.matcher(text.substring(offset, trailer));
			while (entries.find()) {
				int id = Integer.parseInt(entries.group(1));
				for (String line : entries.group(3).split("\r\n")) {
					// Only in-use entries point at an object. Free entries are skipped but still
					// advance the id.
					if (line.endsWith("n")) {
						int at = Integer.parseInt(line.substring(0, 10));
						// For example, in a subsection starting at 5, a second entry "0000000123
						// 00000 n" requires "6 0 obj" at offset 123.
						String head = id + " " + Integer.parseInt(line.substring(11, 16)) + " obj";
						assertTrue(text.startsWith(head, at), head + " at " + at);
					}
					id++;
				}
			}
			// /Prev is searched only between this trailer and the next startxref, so a later
			// trailer's /Prev is not picked up.
			Matcher prev = Pattern.compile("/Prev (\\d+)").matcher(text.substring(trailer, text.indexOf("startxref", trailer)));
			offset = prev.find() ? Integer.parseInt(prev.group(1)) : 0;
		}
	}

	private static String written(Object value) throws IOException {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		// Writes one value through a writer on a memory stream and returns the bytes as text.
		PdfObjectWriter.writeObject(value, null, new PdfDocumentWriter(out), new PdfProperty2());
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void stringsAreEscapedOrWrittenAsUnicodeHex() throws IOException {
		// Parentheses and backslashes are escaped, and a newline becomes \n.
		assertEquals("(a\\(b\\)\\\\c\\n)", written("a(b)\\c\n"));
		assertEquals("(caf\u00e9)", written("caf\u00e9"));
		// The Latin-1 é stays a single literal byte, while the character outside Latin-1 turns the
		// string into UTF-16BE hex with a FEFF mark.
		assertEquals("<FEFF4E2D>", written("\u4e2d"));
	}

	@Test
	void numbersAreWrittenWithoutExponent() throws IOException {
		assertEquals("0.5", written(0.5));
		// A value this small is written as 0, and large whole numbers are written without a
		// fraction, so no exponent ever appears.
		assertEquals("0", written(1e-9));
		assertEquals("123456789", written(123456789.0));
		assertEquals("[1 2.25 true null]", written(new Object[] { 1, 2.25, true, null }));
	}

	@Test
	void namesEscapeDelimitersAndSpaces() throws IOException {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfObjectWriter.writeName("A B/C#", null, new PdfDocumentWriter(out));
		// The space, slash and # become #-hex escapes, and a space follows the name as its
		// delimiter.
		assertEquals("/A#20B#2FC#23 ", new String(out.toArray(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void aStreamMadeFromAFilePathIsWrittenWithTheFileBytes(@TempDir Path dir) throws IOException {
		Path file = Files.write(dir.resolve("font.bin"), "file bytes".getBytes(StandardCharsets.ISO_8859_1));
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		ImageStream stream = new ImageStream(file.toString());
		// The stream is given the writer's reference for it, and the file contents follow the
		// stream keyword and CRLF.
		stream.toStream(writer.getReference(stream), writer);
		String text = new String(out.toArray(), StandardCharsets.ISO_8859_1);
		assertTrue(text.contains("stream\r\nfile bytes"), text);
	}
}
