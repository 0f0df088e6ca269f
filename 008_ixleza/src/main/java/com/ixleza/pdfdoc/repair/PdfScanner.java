package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.FileObject;
import com.ixleza.pdfdoc.midlevel.PdfCharUtil;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfIndirectRef;
import com.ixleza.pdfdoc.midlevel.PdfObjectParser;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageInputStream;

/**
 * The lexer of a file that may be damaged: it also moves by bytes, and finds
 * the object definitions ("N G obj" ... "endobj") of the whole file, parsed
 * with the repairing operators, for a cross-reference table rebuilt from what
 * the file holds.
 */
@AtalaInternal
public class PdfScanner extends PdfCharUtil {
	private static final Pattern OBJECT_START = Pattern.compile("(?<![0-9])[0-9]+\\s+[0-9]+\\s+obj\\b");
	private static final Pattern TRAILER = Pattern.compile("trailer\\s*<<");

	private ArrayList<FilePdfObjectListener> listeners = new ArrayList<FilePdfObjectListener>();

	public PdfScanner(ImageInputStream stream) {
		super(stream);
	}

	public final void seekRelative(long delta) throws IOException {
		getStream().seek(getStream().getStreamPosition() + delta);
	}

	/**
	 * Moves past the next end of line (LF, CR or CR LF).
	 * 
	 * @return the position after it
	 */
	public final long scanThroughNextNewline() throws IOException {
		ImageInputStream in = getStream();
		int c = in.read();
		while (c >= 0 && c != '\n' && c != '\r')
			c = in.read();
		if (c == '\r' && in.read() != '\n')
			seekRelative(-1);
		return in.getStreamPosition();
	}

	public final void addFilePdfObjectListener(FilePdfObjectListener listener) {
		listeners.add(listener);
	}

	/**
	 * Reads the whole file for object definitions and tells the listeners of
	 * each, as a {@link FileObject}; a later definition of an object follows
	 * an earlier one.
	 * 
	 * @return the last trailer dictionary of the file, or null when it has none
	 */
	public PdfDictionary scan(PdfDocument document) throws IOException {
		ImageInputStream in = getStream();
		byte[] data = new byte[(int) streamLength()];
		in.seek(0);
		in.readFully(data);
		String text = new String(data, StandardCharsets.ISO_8859_1);
		Matcher matcher = OBJECT_START.matcher(text);
		int from = 0;
		while (from < text.length() && matcher.find(from)) {
			from = matcher.end();
			PdfObjectParser parser = new PdfObjectParser(document, in);
			parser.setProcs(new ObjectRepairHandler());
			try {
				in.seek(matcher.start());
				if (!parser.run() || !(parser.index(0) instanceof PdfIndirectRef))
					continue;
			} catch (RuntimeException e) {
				// not an object that can be read
				continue;
			}
			PdfIndirectRef definition = (PdfIndirectRef) parser.pop();
			FileObject found = new FileObject(definition.getId(), definition.getGeneration(),
					definition.getObject(null), matcher.start());
			for (FilePdfObjectListener listener : listeners)
				listener.filePdfObjectEventOccurred(new FilePdfObjectEvent(this, found));
			from = Math.max(from, (int) in.getStreamPosition());
		}
		PdfDictionary trailer = null;
		for (matcher = TRAILER.matcher(text); matcher.find();) {
			PdfObjectParser parser = new PdfObjectParser(document, in);
			in.seek(matcher.end() - 2);
			parser.run();
			if (parser.depth() > 0 && parser.index(parser.depth() - 1) instanceof PdfDictionary)
				trailer = (PdfDictionary) parser.index(parser.depth() - 1);
		}
		return trailer;
	}
}
