package com.ixleza.imaging.codec.tiff;

/**
 * The byte order of a TIFF file, named after the platforms that used it.
 */
public enum TiffByteOrder {
    /** "MM", most significant byte first. */
    MAC(0x4D4D),
    /** "II", least significant byte first. */
    PC(0x4949);

    private final int value;

    private TiffByteOrder(int value) {
        this.value = value;
    }

    /**
     * Get the byte order mark that starts a TIFF file in this byte order.
     * @return 0x4D4D ("MM") or 0x4949 ("II")
     */
    public int getValue() {
        return value;
    }
}
