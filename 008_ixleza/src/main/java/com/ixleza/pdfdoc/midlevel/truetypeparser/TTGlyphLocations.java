/*
 * Holds the 'loca' offsets, one more than the glyph count, so the data of glyph i spans get(i) to
 * get(i + 1) in 'glyf'; equal neighbours mean an empty glyph.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The glyph offsets of the 'loca' table (numGlyphs + 1 entries, byte offsets into 'glyf').
 */
public class TTGlyphLocations {
    private final int[] offsets;

    private TTGlyphLocations(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * Seeks to the table and restores the stream position afterwards; by the standard, shortFormat
     * matches indexToLocFormat 0 in the 'head' table.
     */
    public static TTGlyphLocations fromStream(ImageInputStream in, TableDirectory locaTableDir, int numGlyphs, boolean shortFormat) throws IOException {
        long position = in.getStreamPosition();
        in.seek(locaTableDir.offset);
        int[] offsets = new int[numGlyphs + 1];
        for (int i = 0; i < offsets.length; i++)
            offsets[i] = shortFormat ? in.readUnsignedShort() * 2 : in.readInt();
        in.seek(position);
        return new TTGlyphLocations(offsets);
    }

    public int size() {
        return offsets.length;
    }

    public int get(int index) {
        return offsets[index];
    }
}
