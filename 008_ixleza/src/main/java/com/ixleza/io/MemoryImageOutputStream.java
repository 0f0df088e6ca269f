package com.ixleza.io;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * An ImageOutputStream that keeps its data in memory; it can be read back.
 */
public class MemoryImageOutputStream extends ImageOutputStreamImpl {
	private byte[] data = new byte[256];
	private int length;

	public MemoryImageOutputStream() {
	}

	@Override
	public void write(int b) throws IOException {
		checkClosed();
		flushBits();
		ensure(streamPos + 1);
		data[(int) streamPos++] = (byte) b;
		length = Math.max(length, (int) streamPos);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		checkClosed();
		flushBits();
		ensure(streamPos + len);
		System.arraycopy(b, off, data, (int) streamPos, len);
		streamPos += len;
		length = Math.max(length, (int) streamPos);
	}

	private void ensure(long size) {
		if (size > data.length)
			data = Arrays.copyOf(data, (int) Math.max(size, data.length * 2L));
	}

	@Override
	public int read() throws IOException {
		checkClosed();
		bitOffset = 0;
		return streamPos < length ? data[(int) streamPos++] & 0xff : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkClosed();
		bitOffset = 0;
		if (streamPos >= length)
			return len == 0 ? 0 : -1;
		int n = (int) Math.min(len, length - streamPos);
		System.arraycopy(data, (int) streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	/**
	 * Keeps the data: a memory stream can still be read back from its start.
	 */
	@Override
	public void flush() {
	}

	@Override
	public long length() {
		return length;
	}

	/**
	 * @return a copy of the data written
	 */
	public byte[] toArray() {
		return Arrays.copyOf(data, length);
	}
}
