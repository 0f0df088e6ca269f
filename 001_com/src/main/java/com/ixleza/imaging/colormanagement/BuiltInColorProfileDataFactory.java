package com.ixleza.imaging.colormanagement;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

/**
 * The standard profile data that ships with the Java runtime.
 */
class BuiltInColorProfileDataFactory extends StandardColorProfileDataFactory
{
	@Override
	public byte[] getProfileData(String name)
	{
		if (SRGB.equals(name))
			return ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
		throw new IllegalArgumentException(name);
	}
}
