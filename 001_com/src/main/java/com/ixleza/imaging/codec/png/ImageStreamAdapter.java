/*
 * Lets code that expects an InputStream read from an ImageInputStream; every call goes to the
 * wrapped stream, so reads, skips and marks move the same position that the ImageInputStream sees.
 */
package com.ixleza.imaging.codec.png;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * Exposes an ImageInputStream as an InputStream.
 */
class ImageStreamAdapter extends InputStream {

    public ImageStreamAdapter(ImageInputStream stream) {
        this.stream = stream;
    }

    @Override
    public int read() throws IOException {
        return this.stream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return this.stream.read(b, off, len);
    }

	@Override
	public int available() throws IOException {
		// Counts the bytes left between the current position and the stream's reported length.
		return (int)(this.stream.length() - this.stream.getStreamPosition());
	}
    
	@Override
	public void mark(int readlimit) {
		// readlimit is ignored; the ImageInputStream keeps its own stack of marked positions, and
		// reset pops it.
		this.stream.mark();
	}

	@Override
	public void reset() throws IOException {
		this.stream.reset();
	}



	@Override
	public long skip(long n) throws IOException {
		return this.stream.skipBytes(n);
	}



	@Override
	public boolean markSupported() {
		return true;
	}



	private ImageInputStream stream;

}
