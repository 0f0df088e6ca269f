/*
 * Reads the leading fields of the 'OS/2' table from the stream's current position, which must be
 * the table start. These are the weight, width, embedding flags, style selection, character range
 * and typographic line metrics.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The OS/2 and Windows metrics ('OS/2') table.
 */
public class Os2Table {
    public int version;
    public short xAvgCharWidth;
    public int usWeightClass;
    public int usWidthClass;
    public int fsType;
    public int fsSelection;
    public int usFirstCharIndex;
    public int usLastCharIndex;
    public short sTypoAscender;
    public short sTypoDescender;
    public short sTypoLineGap;

    public static Os2Table fromStream(ImageInputStream in) throws IOException {
        Os2Table table = new Os2Table();
        table.version = in.readUnsignedShort();
        table.xAvgCharWidth = in.readShort();
        table.usWeightClass = in.readUnsignedShort();
        table.usWidthClass = in.readUnsignedShort();
        table.fsType = in.readUnsignedShort();
        // subscript/superscript/strikeout values, sFamilyClass, panose, ulUnicodeRange1-4, achVendID
        in.skipBytes(20 + 2 + 10 + 16 + 4);
        table.fsSelection = in.readUnsignedShort();
        table.usFirstCharIndex = in.readUnsignedShort();
        table.usLastCharIndex = in.readUnsignedShort();
        table.sTypoAscender = in.readShort();
        table.sTypoDescender = in.readShort();
        table.sTypoLineGap = in.readShort();
        return table;
    }
}
