/*
 * Maps ICC colour space signatures to constants and back. Each constant holds a four-character
 * signature, with trailing spaces where the name is shorter. fromString does an exact,
 * case-sensitive linear search and returns null for an unknown signature. So trimmed text such as
 * "RGB" finds nothing.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The colour space signatures of an ICC profile header (data colour space and PCS).
 */
public enum ColorSpace {
    XYZ("XYZ "),
    LAB("Lab "),
    LUV("Luv "),
    YCBCR("YCbr"),
    YXY("Yxy "),
    RGB("RGB "),
    GRAY("GRAY"),
    HSV("HSV "),
    HLS("HLS "),
    CMYK("CMYK"),
    CMY("CMY "),
    COLOR_2("2CLR"),
    COLOR_3("3CLR"),
    COLOR_4("4CLR"),
    COLOR_5("5CLR"),
    COLOR_6("6CLR"),
    COLOR_7("7CLR"),
    COLOR_8("8CLR"),
    COLOR_9("9CLR"),
    COLOR_10("ACLR"),
    COLOR_11("BCLR"),
    COLOR_12("CCLR"),
    COLOR_13("DCLR"),
    COLOR_14("ECLR"),
    COLOR_15("FCLR");

    private final String signature;

    ColorSpace(final String signature) {
        this.signature = signature;
    }

    public final String toColorSpaceString() {
        return this.signature;
    }

    public static ColorSpace fromString(final String signature) {
        for (ColorSpace value : values()) {
            if (value.signature.equals(signature)) {
                return value;
            }
        }
        return null;
    }
}
