/*
 * Reads the 12-byte header at the start of a font file; tableCount tells how many 16-byte
 * directory entries follow it.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The offset table (sfnt header) at the start of a TrueType font file.
 */
public class OffsetTable {
    public int majorVersion;
    public int minorVersion;
    public int tableCount;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;

    public static OffsetTable fromStream(ImageInputStream in) throws IOException {
        OffsetTable table = new OffsetTable();
        table.majorVersion = in.readUnsignedShort();
        table.minorVersion = in.readUnsignedShort();
        table.tableCount = in.readUnsignedShort();
        // These three are binary-search helpers fixed by the count: for 10 tables, searchRange is
        // 128 (16 × 8), entrySelector is 3 and rangeShift is 32 (160 − 128).
        table.searchRange = in.readUnsignedShort();
        table.entrySelector = in.readUnsignedShort();
        table.rangeShift = in.readUnsignedShort();
        return table;
    }
}
