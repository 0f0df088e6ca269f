package com.ixleza.imaging.codec.png;

/**
 * The unit of a PNG pHYs chunk, with its PNG code.
 */
public enum PhysicalUnit
{
    NONE(0),
    METER(1);

    private final int value;

    private PhysicalUnit(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static PhysicalUnit fromInt(int value)
    {
        for (PhysicalUnit v : values())
        {
            if (v.value == value)
                return v;
        }
        throw new IllegalArgumentException();
    }
}
