// Stands in for the bundled libjpeg port's JpegColorSpace: a replacement of the members that
// com.ixleza.imaging.codec.JpegDecoder calls, the decoding done through the JDK's ImageIO.
package com.ixleza.lib.imaging.codec.libjpeg;

/**
 * The colour space in which a JPEG file stores its components.
 */
public enum JpegColorSpace {
	Grayscale,
	RGB,
	YCbCr,
	CMYK,
	YCCK
}
