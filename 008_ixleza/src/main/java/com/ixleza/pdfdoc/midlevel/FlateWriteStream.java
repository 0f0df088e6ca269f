/*
 * Compresses each pushed block with one Deflater and forwards whatever output is ready to the next
 * stage; onEnd flushes the rest. The counts it returns are compressed bytes, not input bytes.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Encodes the bytes pushed into it as FlateDecode (zlib) data and pushes them
 * on to the next stage.
 */
@AtalaInternal
public class FlateWriteStream extends PushStage {
	private Deflater deflater = new Deflater();
	private byte[] buffer = new byte[4096];

	@Override
	protected int onPush(byte[] buff, int index, int count) throws IOException {
		deflater.setInput(buff, index, count);
		return drain();
	}

	private int drain() throws IOException {
		int total = 0;
		// The loop stops when deflate returns 0, which it does once it needs more input.
		for (int n = deflater.deflate(buffer); n > 0; n = deflater.deflate(buffer)) {
			getNext().push(buffer, 0, n);
			total += n;
		}
		return total;
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected long onEnd() {
		// finish marks the end of input, and draining repeats until the zlib trailer is out. end
		// runs in finally, so the Deflater is released even when a push fails.
		deflater.finish();
		try {
			long total = 0;
			while (!deflater.finished())
				total += drain();
			return total;
		} catch (IOException e) {
			throw new com.ixleza.pdfdoc.PdfException(e.getMessage(), e);
		} finally {
			deflater.end();
		}
	}

	@Override
	protected boolean onReset() {
		deflater = new Deflater();
		return true;
	}
}
