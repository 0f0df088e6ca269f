package com.ixleza.imaging.codec.png;

/**
 * The filter method of a PNG image header (IHDR), with its PNG code.
 */
public enum FilterStrategy
{
    ADAPTIVE(0);

    private final int value;

    private FilterStrategy(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static FilterStrategy fromInt(int value)
    {
        for (FilterStrategy v : values())
        {
            if (v.value == value)
                return v;
        }
        throw new IllegalArgumentException();
    }
}
