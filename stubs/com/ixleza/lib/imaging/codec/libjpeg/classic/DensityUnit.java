// Stands in for the bundled libjpeg port's DensityUnit: a replacement of the members that
// com.ixleza.imaging.codec.JpegDecoder calls, the decoding done through the JDK's ImageIO.
package com.ixleza.lib.imaging.codec.libjpeg.classic;

/**
 * The unit of the JFIF X and Y densities.
 */
public enum DensityUnit {
	Unknown,
	DotsInch,
	DotsCm
}
