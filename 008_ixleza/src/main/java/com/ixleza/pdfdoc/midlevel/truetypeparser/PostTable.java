/*
 * Reads the italic angle, underline metrics and fixed-pitch flag from the 'post' table, starting
 * at the table's start and after its 4-byte version.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The PostScript ('post') table.
 */
public class PostTable {
    public int italicAngle;
    public short underlinePosition;
    public short underlineThickness;
    /**
     * Read as an unsigned 32-bit value; by the standard, non-zero means the font is monospaced.
     */
    public long isFixedPitch;

    public static PostTable fromStream(ImageInputStream in) throws IOException {
        PostTable table = new PostTable();
        in.skipBytes(4);
        table.italicAngle = in.readInt();
        table.underlinePosition = in.readShort();
        table.underlineThickness = in.readShort();
        table.isFixedPitch = in.readUnsignedInt();
        return table;
    }

    /** Returns the 16.16 fixed italic angle as a double. */
    public double toDoubleItalicAngle() {
        // Example: a stored value of -819200 gives -12.5; the signed int keeps negative angles
        // negative.
        return italicAngle / 65536.0;
    }
}
