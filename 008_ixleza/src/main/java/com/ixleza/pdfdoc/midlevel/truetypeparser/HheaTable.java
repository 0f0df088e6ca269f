/*
 * Reads the vertical metrics and the count of full horizontal metric records from the 'hhea'
 * table, starting at the stream's current position, which must be the table's start.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal header ('hhea') table.
 */
public class HheaTable {
    public short ascender;
    public short descender;
    public short lineGap;
    public int numberOfHMetrics;

    public static HheaTable fromStream(ImageInputStream in) throws IOException {
        HheaTable table = new HheaTable();
        // Passes the 4-byte version, so ascender is read at byte 4 and numberOfHMetrics at byte 34
        // (4 + 6 + 24).
        in.skipBytes(4);
        table.ascender = in.readShort();
        table.descender = in.readShort();
        table.lineGap = in.readShort();
        // advanceWidthMax ... metricDataFormat
        in.skipBytes(24);
        table.numberOfHMetrics = in.readUnsignedShort();
        return table;
    }
}
