// Stands in for the bundled libjpeg port's JpegErrorHandler: a replacement of the members that
// com.ixleza.imaging.codec's JPEG error handlers implement, the decoding done through the JDK's ImageIO.
package com.ixleza.lib.imaging.codec.libjpeg;

/**
 * Told of each error before the decompressor gives up with an IOException.
 */
public interface JpegErrorHandler {
	void onError(String message);
}
