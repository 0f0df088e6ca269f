/*
 * Reads from the stream's current position, which must be the start of the 'head' table. It takes
 * the fields that size glyph outlines: units per em, the font bounding box and the 'loca' offset
 * format. It passes the fields it does not keep by fixed byte counts.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The font header ('head') table.
 */
public class HeadTable {
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short indexToLocFormat;

    public static HeadTable fromStream(ImageInputStream in) throws IOException {
        HeadTable table = new HeadTable();
        // version, fontRevision, checkSumAdjustment, magicNumber, flags
        in.skipBytes(18);
        table.unitsPerEm = in.readUnsignedShort();
        // created, modified
        in.skipBytes(16);
        table.xMin = in.readShort();
        table.yMin = in.readShort();
        table.xMax = in.readShort();
        table.yMax = in.readShort();
        // macStyle, lowestRecPPEM, fontDirectionHint
        in.skipBytes(6);
        // By the standard this sits at byte 50 of the table (18 + 2 + 16 + 8 + 6); 0 means short
        // 'loca' offsets and 1 means long ones.
        table.indexToLocFormat = in.readShort();
        return table;
    }
}
