package com.ixleza.imaging;

/**
 * An 8-bit per channel colour with alpha; 255 alpha is opaque.
 */
public class Color implements Cloneable, java.io.Serializable
{
	/** The colour whose components are all zero, which stands for no colour. */
	public static final Color empty = new Color(0, 0, 0, 0);

	private final int a;
	private final int r;
	private final int g;
	private final int b;

	public Color(int a, int r, int g, int b)
	{
		this.a = a & 0xff;
		this.r = r & 0xff;
		this.g = g & 0xff;
		this.b = b & 0xff;
	}

	public Color(byte a, byte r, byte g, byte b)
	{
		this(a & 0xff, r & 0xff, g & 0xff, b & 0xff);
	}

	/** An opaque colour. */
	public Color(int r, int g, int b)
	{
		this(255, r, g, b);
	}

	public Color(Color source)
	{
		this(source.a, source.r, source.g, source.b);
	}

	/** @param argb alpha in the high byte, then red, green and blue */
	public static Color FromARGB(int argb)
	{
		return new Color(argb >>> 24, argb >> 16, argb >> 8, argb);
	}

	public static Color fromAwtColor(java.awt.Color color)
	{
		return FromARGB(color.getRGB());
	}

	public final int getA()
	{
		return a;
	}

	public final int getR()
	{
		return r;
	}

	public final int getG()
	{
		return g;
	}

	public final int getB()
	{
		return b;
	}

	/** @return true when all four components are zero, as in {@link #empty} */
	public final boolean isEmpty()
	{
		return a == 0 && r == 0 && g == 0 && b == 0;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Color))
			return false;
		Color c = (Color) obj;
		return a == c.a && r == c.r && g == c.g && b == c.b;
	}

	@Override
	public int hashCode()
	{
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	@Override
	public Object clone()
	{
		return new Color(this);
	}
}
