/*
 * Reads and writes cross-reference streams. On reading, createFrom decodes the stream and turns
 * each fixed-width binary record into a PdfReference in a new table. It builds the trailer from
 * the same dictionary. On writing, toStream encodes the writer's table as 1-, 4- and 2-byte
 * records. It groups consecutive object numbers into /Index runs and writes the trailer entries
 * inside the stream dictionary. It then records the stream's own offset as the document's
 * cross-reference offset.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream (PDF 1.5): a cross-reference section and a trailer
 * in one stream object.
 */
@AtalaInternal
public class PdfXrefStream implements PdfWritable {
	private PdfXrefTable table;
	private PdfTrailer trailer;

	private PdfXrefStream(PdfXrefTable table, PdfTrailer trailer) {
		this.table = table;
		this.trailer = trailer;
	}

	public PdfXrefTable getMLPdfXrefTable() {
		return table;
	}

	public PdfTrailer getMLPdfTrailer() {
		return trailer;
	}

	/**
	 * Reads the entries of a parsed cross-reference stream: /W gives the field
	 * widths, /Index the object number ranges (default: 0 to /Size).
	 */
	public static PdfXrefStream createFrom(PdfDictionary dict, ImageInputStream stream, boolean isFirst)
			throws IOException {
		// Wraps the raw, still-encoded stream bytes so the filters can decode them.
		MacResourceFork data = new MacResourceFork(stream, dict.getStreamStart(), dict.getStreamLength());
		data.setFilter((PdfList) PdfObjectWriter.convert(PdfObjectWriter.fromFilePdfObject(null, dict.get("Filter"),
				true, null), PdfList.class));
		data.setDecodeParms((PdfList) PdfObjectWriter.convert(
				PdfObjectWriter.fromFilePdfObject(null, dict.get("DecodeParms"), true, null), PdfList.class));
		int[] w = ints(dict.get("W"));
		// /Index holds pairs of first object number and count. Without it, one run covers objects
		// 0 up to /Size.
		int[] index = dict.get("Index") != null ? ints(dict.get("Index"))
				: new int[] { 0, ((PdfNumber) dict.get("Size")).getIValue() };
		// Exactly three field widths are needed: type, second field and third field.
		if (w.length != 3)
			throw new PdfParseException();
		PdfXrefTable table = new PdfXrefTable();
		table.setFromXrefStream(true);
		InputStream in = data.buildDecodableStream().toInputStream();
		// Reads the pairs in order. A trailing unpaired number is ignored.
		for (int i = 0; i + 1 < index.length; i += 2) {
			for (int id = index[i]; id < index[i] + index[i + 1]; id++) {
				// A zero-width type field means every record is type 1, an object in use at a file
				// offset.
				long type = w[0] == 0 ? 1 : field(in, w[0]);
				long second = field(in, w[1]);
				int third = (int) field(in, w[2]);
				PdfReference ref;
				// Type 2 marks an object held in an object stream; the second field is that
				// stream's number. The third field is read but not stored.
				if (type == 2) {
					ref = new PdfReference(id, 0, 0);
					ref.setStreamID((int) second);
					ref.setIsFree(false);
				} else {
					// Type 1 gives offset and generation. Type 0, and any unknown type, is stored
					// as a free entry, with the second field kept as its offset.
					ref = new PdfReference(id, second, third);
					ref.setIsFree(type != 1);
				}
				table.add(ref);
			}
		}
		return new PdfXrefStream(table, PdfTrailer.createFrom(dict, isFirst));
	}

	private static int[] ints(PdfObject obj) {
		if (!(obj instanceof PdfArray))
			throw new PdfParseException();
		PdfArray array = (PdfArray) obj;
		int[] result = new int[array.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((PdfNumber) array.get(i)).getIValue();
		return result;
	}

	/**
	 * Reads a big-endian unsigned field. Bytes 0x01 0x2C with width 2 give 300. A width of 0
	 * yields 0 without reading, and a short stream throws.
	 */
	private static long field(InputStream in, int width) throws IOException {
		long value = 0;
		for (int i = 0; i < width; i++) {
			int b = in.read();
			if (b < 0)
				throw new PdfParseException();
			value = (value << 8) | b;
		}
		return value;
	}

	/**
	 * Makes the cross-reference stream that ends an update written with the
	 * writer's table.
	 */
	public static PdfXrefStream createFrom(PdfDocumentWriter writer, PdfTrailer trailer) {
		return new PdfXrefStream(writer.getXrefTable(), trailer);
	}

	/**
	 * Writes the stream object with 1-, 4- and 2-byte fields, and notes its
	 * offset as the cross-reference offset.
	 */
	public void toStream(PdfReference reference, PdfDocumentWriter writer) {
		try {
			IndentedWriter out = writer.getWriter();
			// The offset of this stream's own object is what the file's startxref must point to.
			PdfReference own = writer.getReference(this);
			PdfObjectWriter.writeReferenceDefinitionBegin(this, own, writer);
			writer.setXrefOffset(own.getOffset());
			// /Size is the number of entries in the table being written.
			trailer.setSize(table.getCount());
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			List<Integer> index = new ArrayList<Integer>();
			for (PdfReference entry : table.getEntries()) {
				// Extends the last run when this ID directly follows it; otherwise a new run
				// starts. IDs 0, 1, 2, 5 give runs [0, 3, 5, 1]. Only entries that arrive in
				// ascending order merge.
				int last = index.size() - 2;
				if (last >= 0 && index.get(last) + index.get(last + 1) == entry.getID())
					index.set(last + 1, index.get(last + 1) + 1);
				else {
					index.add(entry.getID());
					index.add(1);
				}
				// Free entries are written as type 0 with offset 0 but keep their generation.
				// Every other entry is type 1 with its file offset.
				long offset = entry.getIsFree() ? 0 : entry.getOffset();
				data.write(entry.getIsFree() ? 0 : 1);
				for (int shift = 24; shift >= 0; shift -= 8)
					data.write((int) (offset >> shift));
				data.write(entry.getGeneration() >> 8);
				data.write(entry.getGeneration());
			}
			out.print("<<");
			out.indent();
			out.println();
			// Removing commas turns "[0, 3, 5, 1]" into the PDF array "[0 3 5 1]".
			out.print("/Type /XRef /W [1 4 2] /Index " + index.toString().replace(",", ""));
			out.println();
			trailer.writeEntries(own, writer);
			// The record data is buffered first so its length is known before the dictionary is
			// closed.
			out.print("/Length " + data.size());
			out.exdent();
			out.println();
			out.print(">>");
			out.println();
			// Writes CR LF after "stream" and before "endstream", around the raw record bytes.
			out.print("stream\r\n");
			out.getBaseStream().write(data.toByteArray());
			out.print("\r\nendstream");
			PdfObjectWriter.writeReferenceDefinitionEnd(this, own, writer);
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}
}
