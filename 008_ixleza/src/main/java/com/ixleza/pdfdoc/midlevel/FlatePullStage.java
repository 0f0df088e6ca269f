/*
 * Pulls compressed bytes from the previous stage in chunks of up to 4096 bytes and inflates them
 * into an output buffer. Each onPull call hands out one byte from that buffer. next and count mark
 * the part of the buffer not yet read.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes FlateDecode (zlib) data pulled from the previous stage.
 */
@AtalaInternal
public class FlatePullStage extends PullStage {
	private Inflater inflater = new Inflater();
	private byte[] input = new byte[4096];
	private byte[] output = new byte[4096];
	private int count;
	private int next;

	@Override
	protected void onWrap() {
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected void onEnd() {
		inflater.end();
	}

	@Override
	protected boolean onReset() {
		// A fresh Inflater and an empty buffer, so decoding restarts at a new zlib header.
		inflater = new Inflater();
		count = next = 0;
		return true;
	}

	@Override
	protected int onPull() throws IOException {
		// Loops because inflate can return 0 while it still needs input. Returns -1 once the
		// inflater has finished or the previous stage gives nothing more.
		while (next == count) {
			if (inflater.finished())
				return -1;
			try {
				if (inflater.needsInput()) {
					int n = getPrev().pull(input, 0, input.length);
					if (n <= 0)
						return -1;
					inflater.setInput(input, 0, n);
				}
				count = inflater.inflate(output);
				next = 0;
				if (count == 0 && inflater.needsDictionary())
					throw new IOException("FlateDecode needs a dictionary");
			} catch (DataFormatException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		// Masked to 0 to 255 so that a 0xFF byte cannot be read as the -1 end marker.
		return output[next++] & 0xff;
	}
}
