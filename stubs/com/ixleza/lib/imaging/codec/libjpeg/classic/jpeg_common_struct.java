// Stands in for the bundled libjpeg port's jpeg_common_struct: a replacement of the members that
// com.ixleza.imaging.codec.JpegDecoder calls, the decoding done through the JDK's ImageIO.
package com.ixleza.lib.imaging.codec.libjpeg.classic;

/**
 * Holds the state type of the decompressor.
 */
public class jpeg_common_struct {
	/** The state of a decompressor; it reads each header afresh, so it needs no other value. */
	public enum JpegState {
		DSTATE_START
	}
}
