// Stands in for the bundled libjpeg port's MarkerParser: a replacement of the members that
// com.ixleza.imaging.codec.IccProfileMarkerReader implements, the decoding done through the JDK's ImageIO.
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import java.io.IOException;

/**
 * Reads one marker segment from the decompressor's source: its two length bytes, then its data.
 */
public interface MarkerParser {
	boolean parse(jpeg_decompress_struct cinfo) throws IOException;
}
