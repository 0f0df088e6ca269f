/*
 * Serves an in-memory byte array through the ImageIO stream API. Each read starts at the inherited
 * streamPos and moves it forward. length() gives the array size, so callers can seek and bound
 * their reads.
 */
package com.ixleza.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An ImageInputStream that reads from a byte array.
 */
public class ByteArrayImageInputStream extends ImageInputStreamImpl {
    private final byte[] data;

    public ByteArrayImageInputStream(byte[] data) {
        this.data = data;
    }

    @Override
    public int read() throws IOException {
        checkClosed();
        bitOffset = 0;
        return streamPos < data.length ? data[(int) streamPos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        bitOffset = 0;
        // At or past the end, a zero-length request still gets 0, as InputStream requires, and any
        // other request gets -1.
        if (streamPos >= data.length)
            return len == 0 ? 0 : -1;
        int n = (int) Math.min(len, data.length - streamPos);
        System.arraycopy(data, (int) streamPos, b, off, n);
        streamPos += n;
        return n;
    }

    @Override
    public long length() {
        return data.length;
    }
}
