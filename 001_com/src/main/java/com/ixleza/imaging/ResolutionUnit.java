package com.ixleza.imaging;

/**
 * The unit of a {@link Dpi} resolution; the values are those of the TIFF ResolutionUnit tag.
 */
public enum ResolutionUnit
{
	UNDEFINED(1),
	DOTS_PER_INCH(2),
	DOTS_PER_CENTIMETERS(3);

	private final int value;

	private ResolutionUnit(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
