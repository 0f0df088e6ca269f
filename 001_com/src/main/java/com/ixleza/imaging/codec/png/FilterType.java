package com.ixleza.imaging.codec.png;

/**
 * The filter type byte that starts each filtered PNG row.
 */
public enum FilterType
{
    NONE(0),
    SUB(1),
    UP(2),
    AVERAGE(3),
    PAETH(4);

    private final int value;

    private FilterType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

}
