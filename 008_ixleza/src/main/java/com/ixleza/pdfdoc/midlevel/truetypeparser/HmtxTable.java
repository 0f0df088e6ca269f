/*
 * Reads the 'hmtx' table, whose layout depends on numberOfHMetrics from 'hhea' and numGlyphs from
 * 'maxp', so those tables must be parsed first; the constructor seeks to the table itself.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal metrics ('hmtx') table.
 */
public class HmtxTable {
    public LongHorMetric[] hMetrics;
    public short[] leftSideBearing;

    public HmtxTable(ImageInputStream in, TableDirectory directory, int numberOfHMetrics, int numGlyphs) throws IOException {
        long position = in.getStreamPosition();
        in.seek(directory.offset);
        hMetrics = new LongHorMetric[numberOfHMetrics];
        for (int i = 0; i < numberOfHMetrics; i++) {
            hMetrics[i] = new LongHorMetric();
            hMetrics[i].advanceWidth = in.readUnsignedShort();
            hMetrics[i].lsb = in.readShort();
        }
        // Glyphs past the last full record have only a bearing: with 10 glyphs and 3 records, 12
        // bytes of pairs are followed by 7 shorts; max keeps the size at zero when the record
        // count exceeds numGlyphs.
        leftSideBearing = new short[Math.max(0, numGlyphs - numberOfHMetrics)];
        for (int i = 0; i < leftSideBearing.length; i++) {
            leftSideBearing[i] = in.readShort();
        }
        // Puts the stream back where the caller left it; if a read throws first, the stream stays
        // moved.
        in.seek(position);
    }

    public static class LongHorMetric {
        public int advanceWidth;
        public short lsb;
    }
}
