package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;

/**
 * Provides transformation between different color spaces.
 */
public abstract class ColorTransform {
    /**
     * Constructs a new instance of a color transform.
     *
     * @param sourceProfile Source ColorProfile
     * @param destProfile   Destination ColorProfile
     */
    public ColorTransform(ColorProfile sourceProfile, ColorProfile destProfile) {
        if (sourceProfile == null)
            throw new IllegalArgumentException(strings[1]);
        if (destProfile == null)
            throw new IllegalArgumentException(strings[0]);
        _sourceProfile = sourceProfile;
        _destProfile = destProfile;
    }

    /**
     * Converts an image to the desired pixel format, converting its color space if needed.
     *
     * @param srcImage   Image to convert
     * @param destFormat Desired pixel format
     * @return the converted image
     */
    public abstract AtalaImage convertColorSpace(AtalaImage srcImage, PixelFormat destFormat);

    /**
     * The source color profile for the transform
     */
    protected ColorProfile _sourceProfile;

    /**
     * The destination color profile for the transform
     */
    protected ColorProfile _destProfile;


    private static final String[] strings;

    static {
        String[] s = new String[2];
        String s2 = "";
        char[] chars = s2.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^
                       (i % 5 == 0 ? 0x33 : i % 5 == 1 ? 0x6d : i % 5 == 2 ? 0x74 : i % 5 == 3 ? 0x2e : 0x7a));
        s2 = new String(chars).intern();
        s[0] = s2;
        s2 = "";
        chars = s2.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^
                       (i % 5 == 0 ? 0x33 : i % 5 == 1 ? 0x6d : i % 5 == 2 ? 0x74 : i % 5 == 3 ? 0x2e : 0x7a));
        s2 = new String(chars).intern();
        s[1] = s2;
        strings = s;
    }
}
