/*
 * Wraps an ImageInputStream as an InputStream that forwards each single-byte read; multi-byte
 * reads fall back to InputStream's byte-by-byte default.
 */
package com.ixleza.imaging.codec.office;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

final class ImageInputStreamWrapper
        extends InputStream {

    final
    ImageInputStream stream;

    ImageInputStreamWrapper(final ImageInputStream stream) {
        this.stream = stream;
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }
}
