// Stands in for the bundled image helpers' JPEG 2000 EnumeratedSpace (com.fenrevia.image.jpeg2000), called members only:
// the CMYK to RGB conversion that org.jpedal.color.RasterImageConverter calls.
package com.fenrevia.image.jpeg2000;

/**
 * Conversions of the JPEG 2000 enumerated colour spaces.
 */
public class EnumeratedSpace {

    /**
     * @return the red, green and blue bytes of a CMYK value
     */
    public byte[] getRGB(final byte c, final byte m, final byte y, final byte k) {
        final int white = 255 - (k & 255);
        return new byte[]{
                (byte) ((255 - (c & 255)) * white / 255),
                (byte) ((255 - (m & 255)) * white / 255),
                (byte) ((255 - (y & 255)) * white / 255)};
    }
}
