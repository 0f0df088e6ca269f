package com.ixleza.imaging.colormanagement.support;

/**
 * The rendering intents of an ICC profile header (only the low 16 bits of the field count).
 */
public enum RenderingIntent {
    PERCEPTUAL,
    RELATIVE_COLORIMETRIC,
    SATURATION,
    ABSOLUTE_COLORIMETRIC;

    public static RenderingIntent fromInt(final int value) {
        int intent = value & 0xFFFF;
        if (intent >= values().length) {
            return null;
        }
        return values()[intent];
    }
}
