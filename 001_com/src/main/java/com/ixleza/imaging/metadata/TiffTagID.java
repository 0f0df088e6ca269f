package com.ixleza.imaging.metadata;

/**
 * The number of a TIFF tag.
 */
public class TiffTagID {
    private final int id;

    public TiffTagID(int id) {
        this.id = id;
    }

    public int intValue() {
        return id;
    }
}
