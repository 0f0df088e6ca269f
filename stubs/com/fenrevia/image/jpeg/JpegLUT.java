// Stands in for the bundled image helpers' JpegLUT (com.fenrevia.image.jpeg), called members only:
// the quantization tables com.fenrevia.image.jpeg.DCT.FDCTQ divides by, as 4096/q multipliers.
package com.fenrevia.image.jpeg;

/**
 * Look-up tables of the JPEG encoder.
 */
public class JpegLUT {

    // the luminance and chrominance quantization tables of ITU T.81 Annex K (K.1, K.2), natural order,
    // at 100% scaling
    private static final int[] LUMINANCE = {
            16, 11, 10, 16, 24, 40, 51, 61,
            12, 12, 14, 19, 26, 58, 60, 55,
            14, 13, 16, 24, 40, 57, 69, 56,
            14, 17, 22, 29, 51, 87, 80, 62,
            18, 22, 37, 56, 68, 109, 103, 77,
            24, 35, 55, 64, 81, 104, 113, 92,
            49, 64, 78, 87, 103, 121, 120, 101,
            72, 92, 95, 98, 112, 100, 103, 99};

    private static final int[] CHROMINANCE = {
            17, 18, 24, 47, 99, 99, 99, 99,
            18, 21, 26, 66, 99, 99, 99, 99,
            24, 26, 56, 99, 99, 99, 99, 99,
            47, 66, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99};

    /** luminance quantization as multipliers: round(4096 / q), natural order */
    public static final int[] IDLD100 = inverse(LUMINANCE);

    /** chrominance quantization as multipliers: round(4096 / q), natural order */
    public static final int[] IDCD100 = inverse(CHROMINANCE);

    private static int[] inverse(final int[] table) {
        final int[] result = new int[64];
        for (int i = 0; i < 64; i++) {
            result[i] = (4096 + table[i] / 2) / table[i];
        }
        return result;
    }
}
