/*
 * Maps the profile class signatures to constants. fromString does an exact linear search and
 * returns null for an unknown signature. ICCProfileParser relies on that null to reject a header
 * whose class is not one of the seven listed.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The profile/device class signatures of an ICC profile header.
 */
public enum ProfileClass {
    INPUT("scnr"),
    DISPLAY("mntr"),
    OUTPUT("prtr"),
    DEVICE_LINK("link"),
    COLOR_SPACE("spac"),
    ABSTRACT("abst"),
    NAMED_COLOR("nmcl");

    private final String signature;

    ProfileClass(final String signature) {
        this.signature = signature;
    }

    public static ProfileClass fromString(final String signature) {
        for (ProfileClass value : values()) {
            if (value.signature.equals(signature)) {
                return value;
            }
        }
        return null;
    }
}
