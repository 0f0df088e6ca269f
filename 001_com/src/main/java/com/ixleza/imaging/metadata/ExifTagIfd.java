package com.ixleza.imaging.metadata;

/**
 * The image file directory that an EXIF tag is stored in.
 */
public enum ExifTagIfd {
    EXIF(0),
    GPS(1),
    INTEROPERABILITY(2),
    THUMBNAIL(3);

    private final int value;

    private ExifTagIfd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
