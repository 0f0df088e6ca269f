/*
 * Defers a stream's data until writing: the constructor adds FlateDecode to its filters, and
 * writeStream runs the contents delegate then writes the bytes through a Flate encoder.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * A stream whose data are made only when it is written, by its contents
 * delegate, and stored Flate-encoded.
 */
@AtalaInternal
public class PdfDeferredStream extends MacResourceFork {
	private ContentsDelegate contentsDelegate;

	public PdfDeferredStream() {
		getFilter().add(FilterNames.FLATE_DECODE);
	}

	public final ContentsDelegate getContentsDelegate() {
		return contentsDelegate;
	}

	public final void setContentsDelegate(ContentsDelegate value) {
		contentsDelegate = value;
	}

	@Override
	protected void writeStream(PdfReference reference, PdfDocumentWriter writer) throws IOException {
		// The delegate must be set before writing; its output is collected in memory and read back
		// as the raw data, and the factory returns a FlateWriteStream whatever filter and
		// parameters it is given.
		MemoryImageOutputStream data = new MemoryImageOutputStream();
		contentsDelegate.invoke(data);
		writeStreamContents(new ByteArrayImageInputStream(data.toArray()), reference, writer, getFilter(),
				getDecodeParms(), (filter, parms) -> new FlateWriteStream(), false);
	}
}
