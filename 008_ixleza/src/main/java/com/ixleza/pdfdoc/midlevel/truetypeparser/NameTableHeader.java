/*
 * Reads the 6-byte 'name' table header; nrCount 12-byte records follow it, and storageOffset is
 * counted from the table start to the string data those records point into.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of the 'name' table.
 */
public class NameTableHeader {
    public int format;
    public int nrCount;
    public int storageOffset;

    public static NameTableHeader fromStream(ImageInputStream in) throws IOException {
        NameTableHeader header = new NameTableHeader();
        header.format = in.readUnsignedShort();
        header.nrCount = in.readUnsignedShort();
        header.storageOffset = in.readUnsignedShort();
        return header;
    }
}
