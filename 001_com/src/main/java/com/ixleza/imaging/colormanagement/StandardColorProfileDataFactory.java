/*
 * Holds the process-wide factory that supplies raw ICC profile bytes by name, and publishes the
 * name constants SRGB and CMYK. Class initialization sets up the constants, the lock and a
 * built-in factory. The built-in factory serves as the current instance until setInstance replaces
 * it, while getBuiltInInstance keeps returning the built-in one either way.
 */
package com.ixleza.imaging.colormanagement;

public abstract class StandardColorProfileDataFactory
{
    public static final String SRGB;
    public static final String CMYK;

	/**
	 * Get the standard ICC profile for a predefined name.
	 * @param name the name of the standard color profile (see the public static strings).
	 * @return the raw ICC profile bytes.
	 */
	public abstract byte[] getProfileData(String name);
	
	private static Object lock;
	/**
	 * This null initializer runs before the static block below, which then stores the built-in
	 * factory here, so getInstance never returns null.
	 */
	private static StandardColorProfileDataFactory instance = null;
	private static BuiltInColorProfileDataFactory builtInInstance;

	public static StandardColorProfileDataFactory getInstance()
	{
		synchronized (lock)
		{
			return instance;
		}
	}

	public static void setInstance(StandardColorProfileDataFactory value)
	{
		// A null argument is rejected before the lock is taken, and the current instance stays
		// unchanged.
		if (value == null)
			throw new IllegalArgumentException(strings);
		synchronized (lock)
		{
            instance = value;
        }
    }

    /**
     * Not synchronized, because builtInInstance is written only during class initialization.
     */
    public static StandardColorProfileDataFactory getBuiltInInstance() {
        return builtInInstance;
    }

    static {
        String s = "<NlL"; /* "CMYK" */
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^
                       (i % 5 == 0 ? 0x7f : i % 5 == 1 ? 3 : i % 5 == 2 ? 0x35 : i % 5 == 3 ? 7 : 0x43));
        CMYK = new String(chars).intern();
        s = "\fQrE"; /* "sRGB" */
        chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^
                       (i % 5 == 0 ? 0x7f : i % 5 == 1 ? 3 : i % 5 == 2 ? 0x35 : i % 5 == 3 ? 7 : 0x43));
        SRGB = new String(chars).intern();
        lock = new Object();
        builtInInstance = new BuiltInColorProfileDataFactory();
        instance = builtInInstance;
    }

    private static final String strings;

    static {
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^
                       (i % 5 == 0 ? 0x7f : i % 5 == 1 ? 3 : i % 5 == 2 ? 0x35 : i % 5 == 3 ? 7 : 0x43));
        s = new String(chars).intern();
        strings = s;
    }

}
