// Stands in for the bundled image helpers' Quant24 (com.fenrevia.image.png), called members only:
// chooses at most 256 RGB palette colours for com.fenrevia.image.png.PngEncoder (median cut, as Quant32 on opaque pixels).
package com.fenrevia.image.png;

/**
 * Median-cut palette quantization of RGB pixels.
 */
public class Quant24 {

    /**
     * @param rgb pixels as [row][column] RGB ints
     * @return the palette as RGB triplets, at most 256 entries
     */
    public byte[] getPalette(final int[][] rgb) {
        return (byte[]) new Quant32().getPalette(D3.opaque(rgb))[0];
    }
}
