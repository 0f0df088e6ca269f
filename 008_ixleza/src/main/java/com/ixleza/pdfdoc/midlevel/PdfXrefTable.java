package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.Collection;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross-reference section, chained to the older sections of the file
 * through {@link #getNext()}. Lookups go through the chain, newest first.
 */
@AtalaInternal
public class PdfXrefTable {
	private TreeMap<Integer, PdfReference> entries = new TreeMap<Integer, PdfReference>();
	private PdfXrefTable next;
	private boolean fromXrefStream;
	private long originalStreamOffset = -1;

	public PdfXrefTable() {
	}

	/**
	 * Reads the classic section ("xref", subsections of 20-byte entries) at the
	 * offset and leaves the stream where the trailer begins.
	 */
	public PdfXrefTable(long offset, ImageInputStream stream) throws IOException {
		originalStreamOffset = offset;
		PdfCharUtil lexer = new PdfCharUtil(stream);
		lexer.seekTo(offset);
		PdfToken token = lexer.getToken();
		if (token == null || !token.getText().equals("xref"))
			throw new PdfParseException();
		for (token = lexer.getToken(); token != null && token.getTokenType() == TokenType.NUMBER; token = lexer
				.getToken()) {
			int first = Integer.parseInt(token.getText());
			int count = Integer.parseInt(lexer.getToken().getText());
			for (int i = 0; i < count; i++) {
				long entryOffset = Long.parseLong(lexer.getToken().getText());
				int generation = Integer.parseInt(lexer.getToken().getText());
				String kind = lexer.getToken().getText();
				if (!kind.equals("n") && !kind.equals("f"))
					throw new PdfParseException();
				if (!entries.containsKey(first + i)) {
					PdfReference ref = new PdfReference(first + i, entryOffset, generation);
					ref.setIsFree(kind.equals("f"));
					entries.put(first + i, ref);
				}
			}
		}
		if (token == null)
			throw new PdfParseException();
		lexer.seekTo(token.getOffset());
	}

	/**
	 * @return the entry of the object, from the newest section that has it, or
	 *         null
	 */
	public PdfReference get(int id, int generation) {
		for (PdfXrefTable table = this; table != null; table = table.next) {
			PdfReference ref = table.entries.get(id);
			if (ref != null)
				return ref.getGeneration() == generation || ref.getIsFree() ? ref : null;
		}
		return null;
	}

	/**
	 * @return one more than the highest object number of this and the older
	 *         sections
	 */
	public int getCount() {
		int count = entries.isEmpty() ? 0 : entries.lastKey() + 1;
		return next == null ? count : Math.max(count, next.getCount());
	}

	/**
	 * Adds a free entry under the next object number (number 0 gets generation
	 * 65535).
	 */
	public PdfReference add() {
		int id = getCount();
		PdfReference ref = new PdfReference(id, 0, id == 0 ? 65535 : 0);
		entries.put(id, ref);
		return ref;
	}

	public void add(PdfReference ref) {
		entries.put(ref.getID(), ref);
	}

	/**
	 * @return the entries of this section alone, by object number
	 */
	public Collection<PdfReference> getEntries() {
		return entries.values();
	}

	public PdfXrefTable getNext() {
		return next;
	}

	public void setNext(PdfXrefTable value) {
		next = value;
	}

	public boolean fromXrefStream() {
		return fromXrefStream;
	}

	public void setFromXrefStream(boolean value) {
		fromXrefStream = value;
	}

	/**
	 * Drops the entry of object 0, the head of the free list, which an appended
	 * cross-reference stream does not repeat.
	 */
	public void removeRootLink() {
		entries.remove(0);
	}

	public long getOriginalStreamOffset() {
		return originalStreamOffset;
	}

	public void setOriginalStreamOffset(long value) {
		originalStreamOffset = value;
	}

	/**
	 * Writes the section as a classic cross-reference table and notes its
	 * offset in the writer.
	 */
	public void toStream(PdfReference ref, PdfDocumentWriter writer) throws IOException {
		IndentedWriter out = writer.getWriter();
		writer.setXrefOffset(out.getBaseStream().getStreamPosition());
		out.print("xref\n");
		Integer first = null;
		int count = 0;
		StringBuilder lines = new StringBuilder();
		for (PdfReference entry : entries.values()) {
			if (first != null && entry.getID() != first + count) {
				out.print(first + " " + count + "\n" + lines);
				first = null;
			}
			if (first == null) {
				first = entry.getID();
				count = 0;
				lines.setLength(0);
			}
			count++;
			lines.append(String.format("%010d %05d %c\r\n", entry.getIsFree() ? 0 : entry.getOffset(),
					entry.getGeneration(), entry.getIsFree() ? 'f' : 'n'));
		}
		if (first != null)
			out.print(first + " " + count + "\n" + lines);
	}
}
