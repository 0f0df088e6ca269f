package com.ixleza.imaging.codec.png;

/**
 * The compression method of a PNG image header (IHDR), with its PNG code.
 */
public enum CompressionMethod
{
    FLATE(0);

    private final int value;

    private CompressionMethod(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static CompressionMethod fromInt(int value)
    {
        for (CompressionMethod v : values())
        {
            if (v.value == value)
                return v;
        }
        throw new IllegalArgumentException();
    }
}
