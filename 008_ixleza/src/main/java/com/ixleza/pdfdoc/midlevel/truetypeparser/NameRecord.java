/*
 * Reads one 12-byte 'name' table record as six unsigned 16-bit fields; fromStream leaves value
 * null, so the string must be read from the storage area and set separately.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One record of the 'name' table; value holds the decoded string.
 */
public class NameRecord {
    public int platformID;
    public int encodingID;
    public int languageID;
    public int nameID;
    public int stringLength;
    /**
     * By the standard, counted in bytes from the storage area, which starts at the table start
     * plus the header's storageOffset.
     */
    public int stringOffset;
    public String value;

    public static NameRecord fromStream(ImageInputStream in) throws IOException {
        NameRecord record = new NameRecord();
        record.platformID = in.readUnsignedShort();
        record.encodingID = in.readUnsignedShort();
        record.languageID = in.readUnsignedShort();
        record.nameID = in.readUnsignedShort();
        record.stringLength = in.readUnsignedShort();
        record.stringOffset = in.readUnsignedShort();
        return record;
    }

    @Override
    public String toString() {
        // Returns null until value has been set.
        return value;
    }
}
