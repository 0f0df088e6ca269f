/*
 * Reads one 16-byte table directory entry; its offset is counted from the start of the font file
 * and is what table readers seek to.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One entry of the table directory: tag, checksum, offset and length of a table.
 */
public class TableDirectory {
    public String tagString;
    public long checkSum;
    public long offset;
    public long length;

    public static TableDirectory fromStream(ImageInputStream in) throws IOException {
        byte[] tag = new byte[4];
        in.readFully(tag);
        TableDirectory entry = new TableDirectory();
        // ISO-8859-1 maps each byte to one char, so the tag stays four chars, trailing spaces
        // included, as in "cvt ".
        entry.tagString = new String(tag, java.nio.charset.StandardCharsets.ISO_8859_1);
        entry.checkSum = in.readUnsignedInt();
        entry.offset = in.readUnsignedInt();
        entry.length = in.readUnsignedInt();
        return entry;
    }

    public boolean isNameEntry() {
        // A case-sensitive, exact match against the four-char tag.
        return "name".equals(tagString);
    }

    @Override
    public String toString() {
        return tagString;
    }
}
