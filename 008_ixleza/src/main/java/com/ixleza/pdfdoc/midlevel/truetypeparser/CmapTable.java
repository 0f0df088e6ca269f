/*
 * Picks one subtable from the encoding records of the cmap header and reads either the format 4
 * segment arrays or the format 0 byte table. Character codes are then mapped to glyph indices from
 * those arrays, and a table with no usable subtable maps everything to 0.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The character to glyph index mapping ('cmap') table. The Unicode subtable (format 4, or
 * format 0 when no format 4 subtable is present) is read.
 */
public class CmapTable {
    private int format = -1;
    private int[] endCode;
    private int[] startCode;
    private short[] idDelta;
    private int[] idRangeOffset;
    private int[] glyphIdArray;
    private int[] byteGlyphIds;

    public static CmapTable fromStream(ImageInputStream in) throws IOException {
        CmapTable table = new CmapTable();
        long start = in.getStreamPosition();
        in.readUnsignedShort();
        int numTables = in.readUnsignedShort();
        long best = -1;
        int bestRank = -1;
        for (int i = 0; i < numTables; i++) {
            int platformID = in.readUnsignedShort();
            int encodingID = in.readUnsignedShort();
            long offset = in.readUnsignedInt();
            long position = in.getStreamPosition();
            in.seek(start + offset);
            int format = in.readUnsignedShort();
            // Returns to the next encoding record after peeking at the subtable's format.
            in.seek(position);
            int rank = -1;
            // Format 4 under platform 3 encoding 1, or under any platform 0, ranks 3; platform 3
            // encoding 0 ranks 2; any format 0 ranks 1. Others stay -1 and are never chosen, and
            // on a tie the first record is kept.
            if (format == 4 && (platformID == 3 && encodingID == 1 || platformID == 0))
                rank = 3;
            else if (format == 4 && platformID == 3 && encodingID == 0)
                rank = 2;
            else if (format == 0)
                rank = 1;
            if (rank > bestRank) {
                bestRank = rank;
                best = start + offset;
            }
        }
        if (best < 0)
            return table;
        in.seek(best);
        table.format = in.readUnsignedShort();
        if (table.format == 0) {
            // Skips the length and language fields before the 256 one-byte glyph indices.
            in.skipBytes(4);
            table.byteGlyphIds = new int[256];
            for (int i = 0; i < 256; i++)
                table.byteGlyphIds[i] = in.readUnsignedByte();
            return table;
        }
        int length = in.readUnsignedShort();
        in.readUnsignedShort();
        int segCount = in.readUnsignedShort() / 2;
        // Skips searchRange, entrySelector and rangeShift; the reserved pad word after endCode is
        // read next.
        in.skipBytes(6);
        table.endCode = readUShorts(in, segCount);
        in.readUnsignedShort();
        table.startCode = readUShorts(in, segCount);
        table.idDelta = new short[segCount];
        for (int i = 0; i < segCount; i++)
            table.idDelta[i] = in.readShort();
        table.idRangeOffset = readUShorts(in, segCount);
        // What follows the 16 fixed bytes and the four segment arrays is the glyph array, so
        // length 64 with 2 segments leaves (64 - 16 - 16) / 2 = 16 entries.
        int glyphCount = Math.max(0, (length - 16 - 8 * segCount) / 2);
        table.glyphIdArray = readUShorts(in, glyphCount);
        return table;
    }

    private static int[] readUShorts(ImageInputStream in, int count) throws IOException {
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = in.readUnsignedShort();
        return values;
    }

    /**
     * Returns the glyph index of a character code, 0 (the missing glyph) when it is not mapped.
     */
    public int mapToGlyphID(char charCode) {
        if (format == 0)
            return charCode < 256 ? byteGlyphIds[charCode] : 0;
        if (format != 4)
            return 0;
        // Segments are scanned in order. The first whose endCode is not below the code decides,
        // and a code below that segment's startCode falls in a gap.
        for (int i = 0; i < endCode.length; i++) {
            if (charCode > endCode[i])
                continue;
            if (charCode < startCode[i])
                return 0;
            // With no range offset, the glyph is the code plus the delta modulo 65536; for
            // example, 0x41 with delta -29 gives 36.
            if (idRangeOffset[i] == 0)
                return (charCode + idDelta[i]) & 0xFFFF;
            // idRangeOffset is relative to its own slot in the idRangeOffset array
            int index = idRangeOffset[i] / 2 + (charCode - startCode[i]) - (idRangeOffset.length - i);
            // With 4 segments, i = 1, offset 6 and a code two past startCode, the index is 3 + 2 -
            // 3 = 2. A zero entry stays the missing glyph and gets no delta.
            if (index < 0 || index >= glyphIdArray.length || glyphIdArray[index] == 0)
                return 0;
            return (glyphIdArray[index] + idDelta[i]) & 0xFFFF;
        }
        return 0;
    }
}
