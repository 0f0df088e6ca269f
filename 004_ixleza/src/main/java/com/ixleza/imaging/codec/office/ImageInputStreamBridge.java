/*
 * Exposes an ImageInputStream as an InputStream by forwarding single-byte reads, with -1 at the
 * end; close() does not close the wrapped stream.
 */
package com.ixleza.imaging.codec.office;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

final class ImageInputStreamBridge
        extends InputStream {

    final
    ImageInputStream stream;

    ImageInputStreamBridge(final ImageInputStream stream) {
        this.stream = stream;
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }
}
