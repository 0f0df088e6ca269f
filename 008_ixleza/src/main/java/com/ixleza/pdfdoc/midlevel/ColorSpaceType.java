package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The colour space families, by their PDF names.
 */
@AtalaInternal
public enum ColorSpaceType {
	NONE(""), DEVICE_GRAY("DeviceGray"), DEVICE_RGB("DeviceRGB"), DEVICE_CMYK("DeviceCMYK"), INDEXED("Indexed"),
	CAL_GRAY("CalGray"), CAL_RGB("CalRGB"), LAB("Lab"), ICC_BASED("ICCBased"), PATTERN("Pattern");

	private final String name;

	private ColorSpaceType(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}

	public int value() {
		return ordinal();
	}

	/**
	 * @return the family of a PDF name, or NONE
	 */
	public ColorSpaceType valueof(String name) {
		return ColorSpaceUtil.getColorSpaceType(name);
	}
}
