/*
 * A java.awt ColorSpace that converts between CMYK and RGB with simple ink formulas; XYZ
 * conversions go through RGB using the platform CIEXYZ space, so they are only as exact as that
 * round trip.
 */
package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.awt.color.ColorSpace;

/**
 * CMYK color space.
 */
@AtalaInternal
public class CmykColorSpace extends ColorSpace
{
	private static final long serialVersionUID = 1L;
	private static CmykColorSpace instance;

	/**
	 * Create a new CmykColorSpace
	 */
	public CmykColorSpace()
	{
		// Four components, in the order C, M, Y, K used by every method below.
		super(ColorSpace.TYPE_CMYK, 4);
	}

	@Override
	public float[] fromCIEXYZ(float[] colorvalue)
	{
		float[] rgb = xyzToRgb(colorvalue);
		return this.fromRGB(rgb);
	}

	@Override
	public float[] fromRGB(float[] rgb)
	{
		float[] cmyk = new float[4];
		cmyk[0] = 1 - rgb[0];
		cmyk[1] = 1 - rgb[1];
		cmyk[2] = 1 - rgb[2];
		// K is the smallest of C, M and Y, for example RGB (0.5, 0.25, 0.0) gives C 0.5, M 0.75, Y
		// 1.0 and K 0.5.
		cmyk[3] = Math.min(cmyk[0], Math.min(cmyk[1], cmyk[2]));

		// pure black: avoid dividing by zero
		if (cmyk[3] >= 1)
		{
			cmyk[0] = 0;
			cmyk[1] = 0;
			cmyk[2] = 0;
			return cmyk;
		}

		// Removes K and rescales the rest; continuing the example, C becomes 0, M 0.5 and Y 1.0.
		cmyk[0] = (cmyk[0] - cmyk[3]) / (1 - cmyk[3]);
		cmyk[1] = (cmyk[1] - cmyk[3]) / (1 - cmyk[3]);
		cmyk[2] = (cmyk[2] - cmyk[3]) / (1 - cmyk[3]);
		return cmyk;
	}

	@Override
	public float[] toCIEXYZ(float[] colorvalue)
	{
		float[] rgb = toRGB(colorvalue);
		return rgbToXyz(rgb);
	}

	@Override
	public float[] toRGB(float[] cmyk)
	{
		float[] rgb = new float[3];
		// Inverts fromRGB; Math.min caps each ink at 1 so an out-of-range input cannot yield a
		// negative RGB value.
		rgb[0] = 1 - Math.min(1.0f, cmyk[0] * (1 - cmyk[3]) + cmyk[3]);
		rgb[1] = 1 - Math.min(1.0f, cmyk[1] * (1 - cmyk[3]) + cmyk[3]);
		rgb[2] = 1 - Math.min(1.0f, cmyk[2] * (1 - cmyk[3]) + cmyk[3]);
		return rgb;
	}

	private float[] xyzToRgb(float[] xyz)
	{
		ColorSpace csXyz = ColorSpace.getInstance(ColorSpace.CS_CIEXYZ);
		return csXyz.toRGB(xyz);
	}

	private float[] rgbToXyz(float[] rgb)
	{
		ColorSpace csXyz = ColorSpace.getInstance(ColorSpace.CS_CIEXYZ);
		return csXyz.fromRGB(rgb);
	}
	
	/**
	 * Creates one shared instance on the first call and returns it afterwards; the public
	 * constructor can still make others.
	 */
	public static CmykColorSpace getInstance()
	{
		if (instance == null)
			instance = new CmykColorSpace();
		return instance;
	}
}
