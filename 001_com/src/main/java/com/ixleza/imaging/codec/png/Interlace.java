package com.ixleza.imaging.codec.png;

/**
 * The interlace method of a PNG image header (IHDR), with its PNG code.
 */
public enum Interlace
{
    NONE(0);

    private final int value;

    private Interlace(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static Interlace fromInt(int value)
    {
        for (Interlace v : values())
        {
            if (v.value == value)
                return v;
        }
        throw new IllegalArgumentException();
    }
}
