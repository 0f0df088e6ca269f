package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What all parsers share: the operator table of the file structure and the
 * search for the end of stream data.
 */
@AtalaInternal
public final class DocumentContext {
	private static final ParserProcs PROCS = new DefaultParserProcs();

	private DocumentContext() {
	}

	public static ParserProcs getProcs() {
		return PROCS;
	}

	/**
	 * Finds the end of stream data by looking for "endstream".
	 * 
	 * @param length the length the stream's dictionary gives
	 * @param streamEnded set to true when "endstream" follows the data
	 * @return the length of the data, or the length given when no "endstream"
	 *         follows
	 */
	public static long findStreamLength(PdfCharUtil scanner, long streamStart, long length,
			AtomicReference<Boolean> streamEnded) throws IOException {
		long found = DefaultParserProcs.findDataLength(scanner.getStream(), streamStart);
		streamEnded.set(found >= 0);
		return found >= 0 ? found : length;
	}
}
