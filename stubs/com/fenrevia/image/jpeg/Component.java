// Stands in for the bundled image helpers' JPEG Component (com.fenrevia.image.jpeg), called members only:
// the quantization table and coefficient blocks of one colour component, as com.fenrevia.image.jpeg.DCT reads them.
package com.fenrevia.image.jpeg;

/**
 * One colour component of a JPEG image.
 */
public class Component {

    /** the 64 quantization values, in natural (row by row) order */
    public int[] qTable;

    /** the component's coefficient blocks, 64 values each, in natural order; IDCT writes the samples back */
    public int[] codeBlock;
}
