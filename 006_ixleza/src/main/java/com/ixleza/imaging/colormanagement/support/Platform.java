/*
 * Maps the primary platform signatures to constants. fromString does an exact, case-sensitive
 * linear search and returns null for any signature not listed, so "SGI" without its trailing space
 * finds nothing.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The primary platform signatures of an ICC profile header.
 */
public enum Platform {
    APPLE("APPL"),
    MICROSOFT("MSFT"),
    SILICON_GRAPHICS("SGI "),
    SUN("SUNW");

    private final String signature;

    Platform(final String signature) {
        this.signature = signature;
    }

    public static Platform fromString(final String signature) {
        for (Platform value : values()) {
            if (value.signature.equals(signature)) {
                return value;
            }
        }
        return null;
    }
}
