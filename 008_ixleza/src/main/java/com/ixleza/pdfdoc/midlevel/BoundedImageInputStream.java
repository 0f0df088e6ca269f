/*
 * Presents bytes start to start + length of a source stream as a stream of its own whose position
 * 0 is source byte start.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * A view of a part of another stream, as a stream of its own that starts at 0.
 */
@AtalaInternal
public class BoundedImageInputStream extends ImageInputStreamImpl {
	private ImageInputStream source;
	private long start;
	private long length;

	public BoundedImageInputStream(ImageInputStream source, long start, long length) {
		this.source = source;
		this.start = start;
		this.length = length;
	}

	@Override
	public int read() throws IOException {
		if (streamPos >= length)
			return -1;
		// Re-seeks the source on every read, so the source's own position never matters.
		source.seek(start + streamPos);
		int b = source.read();
		if (b >= 0)
			streamPos++;
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (streamPos >= length)
			return len == 0 ? 0 : -1;
		source.seek(start + streamPos);
		// Start 100, length 50, position 40, len 20: at most 10 bytes are read from source
		// position 140.
		int n = source.read(b, off, (int) Math.min(len, length - streamPos));
		if (n > 0)
			streamPos += n;
		return n;
	}

	@Override
	public long length() {
		return length;
	}
}
