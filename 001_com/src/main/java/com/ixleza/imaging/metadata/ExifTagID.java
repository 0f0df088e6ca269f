package com.ixleza.imaging.metadata;

/**
 * The number of an EXIF tag.
 */
public class ExifTagID {
    private final int id;

    public ExifTagID(int id) {
        this.id = id;
    }

    public int intValue() {
        return id;
    }
}
