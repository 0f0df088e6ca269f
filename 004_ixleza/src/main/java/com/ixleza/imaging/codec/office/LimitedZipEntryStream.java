/*
 * Reads bytes of a zip entry from zipStream, bounded by a position in imageStream rather than by a
 * count of bytes returned.
 */
package com.ixleza.imaging.codec.office;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import javax.imageio.stream.ImageInputStream;

final class LimitedZipEntryStream
        extends InputStream {
    final ZipInputStream zipStream;
    final long endOffset;
    final ImageInputStream imageStream;

    LimitedZipEntryStream(final ImageInputStream imageStream, final long endOffset, final ZipInputStream zipStream) {
        this.imageStream = imageStream;
        this.endOffset = endOffset;
        this.zipStream = zipStream;
    }

    @Override
    public int read() throws IOException {
        // End of data is reported once imageStream reaches endOffset, even if zipStream has more;
        // at or past it, every read returns -1.
        if (imageStream.getStreamPosition() >= endOffset) {
            return -1;
        }
        return zipStream.read();
    }
}
