/*
 * Tests the filter side of stream handling. A byte stream is compressed with FlateWriteStream, and
 * the same bytes come back when the stream is decoded through a /FlateDecode filter. A stream made
 * of several parts must read on past a part that is empty.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.internals.PdfList;

/** Rules of the filters: what FlateWriteStream encodes, a stream decodes back through its /Filter. */
class StreamFilterTest {
	@Test
	void flateEncodedDataDecodesBack() throws IOException {
		// The content-stream text is repeated 50 times so the data is long enough to compress into
		// something different from the input.
		byte[] data = "q 1 0 0 1 72 700 cm BT /F1 12 Tf (Hello) Tj ET Q\n".repeat(50).getBytes(StandardCharsets.ISO_8859_1);
		MemoryImageOutputStream encoded = new MemoryImageOutputStream();
		FlateWriteStream flate = new FlateWriteStream();
		flate.wrap(new ImageOutputStreamAdapter(encoded));
		flate.begin();
		flate.push(data);
		flate.end();

		// Writing left the position at the end, so it is set back to the start before the bytes
		// are read as a stream.
		encoded.seek(0);
		MacResourceFork stream = new MacResourceFork(encoded);
		stream.setFilter(new PdfList(new Object[] { PdfName2.fromString("FlateDecode") }));
		try (InputStream in = stream.buildDecodableStream().toInputStream()) {
			assertArrayEquals(data, in.readAllBytes());
		}
	}

	/** A concatenated stream reads on past a part at its end, here an empty first part. */
	@Test
	void concatenatedStreamReadsPastAnEmptyPart() throws IOException {
		byte[] data = "q Q".getBytes(StandardCharsets.ISO_8859_1);
		MemoryImageOutputStream part = new MemoryImageOutputStream();
		part.write(data);
		// The first part has no bytes, so the read must carry straight on into the second part.
		ConcatenatedImageInputStream stream = new ConcatenatedImageInputStream(List.of(new MemoryImageOutputStream(), part));
		byte[] read = new byte[3];
		stream.readFully(read);
		assertArrayEquals(data, read);
		assertEquals(3, stream.getStreamPosition());
		// At the end of the last part, read returns -1 and the position stays at 3.
		assertEquals(-1, stream.read(read, 0, 3));
		assertEquals(3, stream.getStreamPosition());
	}
}
