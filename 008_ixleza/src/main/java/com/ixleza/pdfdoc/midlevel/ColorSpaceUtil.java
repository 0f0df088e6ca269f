package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Colour space families by their PDF names, and their numbers of components.
 */
@AtalaInternal
public class ColorSpaceUtil {
	private ColorSpaceUtil() {
	}

	/**
	 * @return the family of the name, or NONE
	 */
	public static ColorSpaceType getColorSpaceType(String name) {
		for (ColorSpaceType type : ColorSpaceType.values())
			if (type != ColorSpaceType.NONE && type.nameString().equals(name))
				return type;
		return ColorSpaceType.NONE;
	}

	/**
	 * @return the family of the name, or the name itself when it is none
	 */
	public static Object fromString(String name) {
		ColorSpaceType type = getColorSpaceType(name);
		return type != ColorSpaceType.NONE ? type : PdfName2.fromString(name);
	}

	/**
	 * @return the number of colour components of the family; 0 when it
	 *         depends on the colour space's parameters
	 */
	public static int getComponents(ColorSpaceType type) {
		switch (type) {
		case DEVICE_GRAY:
		case CAL_GRAY:
		case INDEXED:
			return 1;
		case DEVICE_RGB:
		case CAL_RGB:
		case LAB:
			return 3;
		case DEVICE_CMYK:
			return 4;
		default:
			return 0;
		}
	}
}
