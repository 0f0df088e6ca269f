// Stands in for the bundled libjpeg port's JpegMarker: a replacement of the members that
// com.ixleza.imaging.codec.JpegDecoder calls, the decoding done through the JDK's ImageIO.
package com.ixleza.lib.imaging.codec.libjpeg.classic;

/**
 * JPEG marker codes.
 */
public enum JpegMarker {
	APP2(0xE2);

	private final int value;

	JpegMarker(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
