/*
 * Reads the glyph count from the 'maxp' table, starting at the table's start, after passing its
 * 4-byte version; the count is unsigned, from 0 to 65535.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The maximum profile ('maxp') table.
 */
public class MaximumProfileTable {
    public int numGlyphs;

    public static MaximumProfileTable fromStream(ImageInputStream in) throws IOException {
        MaximumProfileTable table = new MaximumProfileTable();
        in.skipBytes(4);
        table.numGlyphs = in.readUnsignedShort();
        return table;
    }
}
