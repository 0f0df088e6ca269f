package com.ixleza.imaging.colormanagement.support;

/**
 * The profile flags of an ICC profile header.
 */
public enum ProfileFlags {
    EMBEDDED_PROFILE,
    DEPENDENT_ON_DATA
}
