// Stands in for the bundled image helpers' D3 (com.fenrevia.image.png), called members only:
// Floyd-Steinberg dithering of RGB pixels onto a palette for com.fenrevia.image.png.PngEncoder (as D4 on opaque pixels).
package com.fenrevia.image.png;

/**
 * Maps RGB pixels to palette indices with Floyd-Steinberg error diffusion.
 */
public class D3 {

    /**
     * @param palette RGB triplets
     * @param rgb     pixels as [row][column] RGB ints
     * @return one palette index a pixel, row after row
     */
    public static byte[] process(final byte[] palette, final int[][] rgb, final int height, final int width) {
        final byte[] alpha = new byte[palette.length / 3];
        java.util.Arrays.fill(alpha, (byte) 255);
        return D4.process(palette, alpha, opaque(rgb), height, width);
    }

    /**
     * @return a copy of the RGB pixels with full alpha
     */
    static int[][] opaque(final int[][] rgb) {
        final int[][] argb = new int[rgb.length][];
        for (int y = 0; y < rgb.length; y++) {
            argb[y] = new int[rgb[y].length];
            for (int x = 0; x < rgb[y].length; x++) {
                argb[y][x] = 0xFF000000 | rgb[y][x];
            }
        }
        return argb;
    }
}
