package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the header and the tag table of an ICC profile.
 */
public class ICCProfileParser {

    private ICCProfileHeader header;
    private ICCTagTable tagTable;

    public ICCProfileParser() {
    }

    public boolean parse(final ImageInputStream stream) throws IOException {
        this.header = null;
        this.tagTable = null;

        ICCProfileHeader parsedHeader = ICCProfileHeader.fromStream(stream);
        if (parsedHeader == null || !isValidHeader(parsedHeader)) {
            return false;
        }

        ICCTagTable parsedTable = ICCTagTable.fromStream(stream);
        if (parsedTable == null) {
            return false;
        }

        this.header = parsedHeader;
        this.tagTable = parsedTable;
        return true;
    }

    // The profile file signature must be 'acsp', the class and the rendering intent known ones.
    private static boolean isValidHeader(final ICCProfileHeader header) {
        return header.magic.equals("acsp")
                && ProfileClass.fromString(header.deviceClass) != null
                && RenderingIntent.fromInt(header.renderingIntent) != null;
    }

    public final ICCProfileHeader getHeader() {
        return this.header;
    }

    public final ICCTagTable getTagTable() {
        return this.tagTable;
    }
}
