package com.ixleza.imaging.codec.png;

/**
 * The colour type of a PNG image header (IHDR), with its PNG code.
 */
public enum ColorType
{
    GRAY(0),
    RGB_COLOR(2),
    PALETTED(3),
    GRAY_ALPHA(4),
    RGBA_COLOR(6);

    private final int value;

    private ColorType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static ColorType fromInt(int value)
    {
        for (ColorType v : values())
        {
            if (v.value == value)
                return v;
        }
        throw new IllegalArgumentException();
    }
}
