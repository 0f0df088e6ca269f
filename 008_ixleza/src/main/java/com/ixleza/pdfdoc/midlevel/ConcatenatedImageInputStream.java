/*
 * Presents a list of image input streams as one continuous stream. Reads drain the current stream
 * and then move on to the next one. A seek maps a global position to a stream index and an offset
 * within that stream. The streamIndex field and the inherited streamPos are the state that read
 * and seek share.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

@AtalaInternal
public class ConcatenatedImageInputStream extends ImageInputStreamImpl {
	private ArrayList<ImageInputStream> streams = new ArrayList<ImageInputStream>();

	private int streamIndex;
	private static final String message = decode("");

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 103;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ConcatenatedImageInputStream(List<ImageInputStream> streams) {
		this.streams.addAll(streams);
		// make sure the first stream is at 0:
		try {
			// Rewinds the first stream in the list; an empty list makes get(0) throw.
			streams.get(0).seek(0);
		} catch (IOException ex) {
			// swallow
		}
	}

	public ConcatenatedImageInputStream() {
	}

	public final List<ImageInputStream> getStreams() {
		return streams;
	}

	@Override
	public long length() {
		long len = 0;
		for (ImageInputStream s : streams) {
			try {
				// A stream whose length cannot be read counts as zero toward the total.
				len += s.length();
			} catch (IOException e) {
				// let it slide
			}
		}
		return len;
	}

	@Override
	public int read() throws IOException {
		byte[] buf = new byte[1];
		// Returns -1 unless exactly one byte was read; the mask maps the signed byte to 0–255.
		return read(buf, 0, 1) != 1 ? -1 : buf[0] & 0xFF;
	}

	@Override
	public int read(byte[] buf, int offset, int length) throws IOException {
		ImageInputStream in = streams.get(streamIndex);
		int ttl_read = 0;
		while (true) {
			// A negative result at end of data counts as zero bytes, so the loop goes on to the
			// end-of-stream check.
			int srd = Math.max(in.read(buf, offset, length), 0);
			ttl_read += srd;
			offset += srd;
			streamPos += srd;
			length -= srd;
			if (length == 0)
				return ttl_read;
			// we need more data and are still at the end of the stream
			if (in.getStreamPosition() == in.length()) {
				// On the last stream a partial read is returned, or -1 if nothing was read at all.
				if (streamIndex == streams.size() - 1)
					return ttl_read == 0 ? -1 : ttl_read;
				// if not, we need to roll over
				in = streams.get(++streamIndex);
				// Each stream that is rolled into is rewound so that reading starts at its first
				// byte.
				in.seek(0L);
			}
		}
	}

	@Override
	public void seek(long pos) throws IOException {
		checkClosed();
		if (pos < flushedPos)
			throw new IndexOutOfBoundsException(message);

		long current = 0L;
		for (int i = 0; i < streams.size(); i++) {
			// Example with lengths 10 and 20 and seek(15): stream 0 fails because 10 < 15, current
			// becomes 10, and stream 1 is sought to 5. seek(10) picks stream 0, positioned at its
			// end.
			if ((current + streams.get(i).length()) >= pos) {
				streamIndex = i;
				streamPos = pos;
				streams.get(i).seek(pos - current);
				return;
			} else {
				current += streams.get(i).length();
			}
		}
	}
}
