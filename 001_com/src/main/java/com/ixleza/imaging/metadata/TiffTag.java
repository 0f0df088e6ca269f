package com.ixleza.imaging.metadata;

import com.ixleza.imaging.codec.tiff.TiffValue;

/**
 * A tag of a TIFF image file directory: its number, type and value.
 */
public class TiffTag {
    private final int id;
    private final TiffValue data;
    private final TiffTagDataType type;

    public TiffTag(int id, TiffValue data, TiffTagDataType type) {
        this.id = id;
        this.data = data;
        this.type = type;
    }

    public int getID() {
        return id;
    }

    /**
     * @return the value: a number for a single number, an array for several,
     *         a byte array for BYTE, SBYTE, UNDEFINED and ASCII tags
     */
    public TiffValue getData() {
        return data;
    }

    public TiffTagDataType getType() {
        return type;
    }
}
