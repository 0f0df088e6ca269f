package com.ixleza.imaging.colormanagement;

/**
 * Provides ColorTransform instances for known ColorProfiles.
 */
public abstract class ColorTransformFactory {
    /**
     * Instantiates a ColorTransform between two ColorProfiles.
     *
     * @param sourceProfile Source color profile
     * @param destProfile   Destination color profile
     * @return ColorTransform instance
     */
    public abstract ColorTransform make(ColorProfile sourceProfile, ColorProfile destProfile);

    private static ColorTransformFactory instance = null;
    private static ColorTransformFactory builtInInstance;
    private static Object lock = null;

    /**
     * Gets the singleton instance of ColorTransformFactory.  ColorTransform
     * factory is a static singleton that the library keeps around
     * to be able to transform colors between color profiles.
     *
     * @return ColorTransformFactory.
     */
    public static ColorTransformFactory getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    /**
     * Sets the singleton instance of ColorTransformFactory used by the library.
     *
     * @param value ColorTransformFactory instance to set
     */
    public static void setInstance(ColorTransformFactory value) {
        synchronized (lock) {
            if (value == null)
                throw new IllegalArgumentException(strings);
            instance = value;
        }
    }

    /**
     * Gets the singleton instance of ColorTransformFactory used by the library by default.
     *
     * @return ColorTransformFactory.
     */
    public static ColorTransformFactory getBuiltInInstance() {
        return builtInInstance;
    }

    static {
        lock = new Object();
        builtInInstance = new BuiltInColorTransformFactory(null);
        ColorTransformFactory.setInstance(builtInInstance);
    }

    private static final String strings;

    static {
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^
                       (i % 5 == 0 ? 0x40 : i % 5 == 1 ? 0x2f : i % 5 == 2 ? 0x52 : i % 5 == 3 ? 0x38 : 0x51));
        s = new String(chars).intern();
        strings = s;
    }

}
