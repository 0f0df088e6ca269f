package com.ixleza.imaging.metadata;

import com.ixleza.imaging.codec.tiff.UShort;

/**
 * The types of the values of TIFF and EXIF tags, with their codes and the size of one value in bytes.
 */
public enum TiffTagDataType {
    BYTE(1, 1),
    ASCII(2, 1),
    SHORT(3, 2),
    LONG(4, 4),
    RATIONAL(5, 8),
    SBYTE(6, 1),
    UNDEFINED(7, 1),
    SSHORT(8, 2),
    SLONG(9, 4),
    SRATIONAL(10, 8),
    FLOAT(11, 4),
    DOUBLE(12, 8),
    IFD(13, 4);

    private final int value;
    private final int size;

    private TiffTagDataType(int value, int size) {
        this.value = value;
        this.size = size;
    }

    /**
     * @return the code of the type in a TIFF directory entry
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the size of one value of the type in bytes
     */
    public int getSize() {
        return size;
    }

    /**
     * Get the type of a code.
     * @param type the code of the type in a TIFF directory entry
     * @return the type, or null if the code is not a known type
     */
    public static TiffTagDataType fromTiffNumber(UShort type) {
        for (TiffTagDataType t : values()) {
            if (t.value == type.intValue()) {
                return t;
            }
        }
        return null;
    }
}
