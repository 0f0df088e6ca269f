/*
 * Reads the contour end points and hinting instructions of a simple glyph, using the contour count
 * the base class read from the glyph header; the point flags and coordinates that follow are left
 * unread.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A simple glyph description: contour end points and instructions.
 */
public class TTGlyphDataSimple extends TTGlyphData {
    public int[] endPtsOfContours;
    public byte[] instructions;

    @Override
    protected boolean finish(ImageInputStream buffer) throws IOException {
        endPtsOfContours = new int[numberOfContours];
        for (int i = 0; i < numberOfContours; i++)
            endPtsOfContours[i] = buffer.readUnsignedShort();
        // A 16-bit length precedes the instructions: with 2 contours, 4 bytes of end points come
        // before it.
        instructions = new byte[buffer.readUnsignedShort()];
        buffer.readFully(instructions);
        return true;
    }
}
