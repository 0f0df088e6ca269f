package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.colormanagement.support.ICCProfileInfo;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.imaging.Disposable;

import java.io.IOException;

/**
 * Provides a wrapper for a specific Color Profile.
 */
public class ColorProfile implements Disposable {
    protected void dispose(boolean disposing) {
    }

    public void dispose() {
        dispose(true);
    }

    public ColorProfile() {
        ImagingProduct.checkLicense();
    }

    private byte[] profileBytes = null;

    /**
     * Gets ICC profile as array of bytes.
     *
     * @return ICC profile as array of bytes
     */
    public byte[] getProfileBytes() {
        return profileBytes;
    }

    public ColorProfile(byte[] iccProfileBytes) {
        if (iccProfileBytes == null)
            throw new IllegalArgumentException(strings[0]);
        ImagingProduct.checkLicense();
        profileBytes = new byte[iccProfileBytes.length];
        System.arraycopy(iccProfileBytes, 0, profileBytes, 0, iccProfileBytes.length);
        try {
            _profileInfo = ICCProfileInfo.fromBytes(profileBytes);
        } catch (IOException ex) {
            // if the profile bytes cannot be parsed, leave _profileInfo null
        }
    }

    /**
     * ICCProfileInfo parsed from the profile bytes.  This is null
     * if the profile bytes could not be parsed.
     */
    public ICCProfileInfo _profileInfo;


    public final ICCProfileInfo getProfileInfo() {
        return _profileInfo;
    }

    private static ColorProfile srgbProfile = null;
    private static Object lock = new Object();

    /**
     * Get standard color profile for sRGB color.
     *
     * @return ColorProfile for sRGB color
     */
    public static ColorProfile fromSrgb() {
        synchronized (lock) {
            if (srgbProfile == null) {
                byte[] srgbProfileBytes = StandardColorProfileDataFactory.getInstance()
                                                                         .getProfileData(strings[1]);
                srgbProfile = new ColorProfile(srgbProfileBytes);
            }
            return srgbProfile;
        }
    }

    private static final String[] strings;

    static {
        String[] s = new String[2];
        String s2 = "";
        char[] chars = s2.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^
                       (i % 5 == 0 ? 0x5a : i % 5 == 1 ? 0x1f : i % 5 == 2 ? 0x2a : i % 5 == 3 ? 0xc : 0x24));
        s2 = new String(chars).intern();
        s[0] = s2;
        s2 = ")MmN"; /* "sRGB" */
        chars = s2.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^
                       (i % 5 == 0 ? 0x5a : i % 5 == 1 ? 0x1f : i % 5 == 2 ? 0x2a : i % 5 == 3 ? 0xc : 0x24));
        s2 = new String(chars).intern();
        s[1] = s2;
        strings = s;
    }

}
