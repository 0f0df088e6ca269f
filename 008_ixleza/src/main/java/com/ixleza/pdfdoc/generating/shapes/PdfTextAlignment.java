package com.ixleza.pdfdoc.generating.shapes;

/**
 * How text lies in the space it is given: against the left or right edge,
 * centred, justified (spread by scaling), or filling the space.
 */
public enum PdfTextAlignment {
    /**
     * Add new constants at the end, so existing ordinals stay the same.
     */
    LEFT, CENTER, RIGHT, JUSTIFY, FILL
}
