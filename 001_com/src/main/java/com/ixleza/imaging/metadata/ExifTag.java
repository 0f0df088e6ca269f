package com.ixleza.imaging.metadata;

import com.ixleza.imaging.codec.tiff.TiffValue;

/**
 * An EXIF tag: its number, the directory it is stored in, its value and type.
 */
public class ExifTag {
    private final int id;
    private final ExifTagIfd ifd;
    private final TiffValue data;
    private final TiffTagDataType type;

    public ExifTag(ExifTagID id, ExifTagIfd ifd, TiffValue data) {
        this(id.intValue(), ifd, data, null);
    }

    public ExifTag(int id, ExifTagIfd ifd, TiffValue data) {
        this(id, ifd, data, null);
    }

    public ExifTag(int id, ExifTagIfd ifd, TiffValue data, TiffTagDataType type) {
        this.id = id;
        this.ifd = ifd;
        this.data = data;
        this.type = type;
    }

    public int getID() {
        return id;
    }

    public ExifTagIfd getIfd() {
        return ifd;
    }

    /**
     * @return the value: a number for a single number, an array for several,
     *         a byte array for BYTE, SBYTE, UNDEFINED and ASCII tags
     */
    public TiffValue getData() {
        return data;
    }

    /**
     * @return the type the value is stored as, or null when none was given
     */
    public TiffTagDataType getType() {
        return type;
    }
}
