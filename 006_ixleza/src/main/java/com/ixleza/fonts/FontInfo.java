package com.ixleza.fonts;

/**
 * An immutable class which describes a font.
 */
public class FontInfo {

    private String fullName;
    private String family;
    private String subFamily;
    private String embeddingName;
    private FontSpecies species;
    private String path;

    /**
     * A constructor for the FontInfo class.
     * 
     * @param fullName        The full (display) name of the font. For example, &quot;Arial Bold Italic&quot;. Must not be null.
     * @param family          The family name of the font. For example, &quot;Arial Bold&quot;. Must not be null.
     * @param subFamily       The sub-family (style) name of the font. For example, &quot;Bold&quot;. Can be null.
     * @param embeddingName   The name that should be used in embedding a font of this type in a document stream. For
     *                        example, &quot;Arial Bold Italic&quot;. Can be null.
     * @param species         The type of font (TrueType vs. OpenType). Must not be null.
     * @param path            The path to the font file on disk. Must not be null.
     */
    public FontInfo(final String fullName, final String family, final String subFamily, final String embeddingName, final FontSpecies species, final String path) {
        this.setFullName(checkNotNull(fullName, strings[3]));
        this.setFamily(checkNotNull(family, strings[1]));
        this.setSubFamily(subFamily);
        this.setEmbeddingName(embeddingName);
        this.setSpecies(checkNotNull(species, strings[4]));
        this.setPath(checkNotNull(path, strings[2]));
    }

    /**
     * Checks a generic reference for {@code null}.
     * @param <T> The generic type to be tested.
     * @param reference The generic instance to test.
     * @param errorMessage The error message to be associated with a null value.
     * @return The value of {@code reference}
     */
    private static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new IllegalArgumentException(errorMessage + strings[0]);
        }
        return reference;
    }

    /**
     * Gets the full (display) name of the font. For example, &quot;Arial Bold Italic&quot;.
     * @return The full name of the font.
     */
    public final String getFullName() {
        return this.fullName;
    }

    /**
     * Sets the full (display) name of the font.
     * @param value The full (display) name of the font.
     */
    private final void setFullName(final String value) {
        this.fullName = value;
    }

    /**
     * Gets the family name of the font. For example, &quot;Arial Bold&quot;.
     * @return The family name of the font.
     */
    public final String getFamily() {
        return this.family;
    }

    /**
     * Sets the family name of the font.
     * @param value The family name of the font.
     */
    private final void setFamily(final String value) {
        this.family = value;
    }

    /**
     * Gets the sub-family (style) name of the font. For example, &quot;Bold&quot;.
     * @return The sub-family of the font.
     */
    public final String getSubFamily() {
        return this.subFamily;
    }

    /**
     * Sets the sub-family (style) name of the font.
     * @param value The sub-family of the font.
     */
    private final void setSubFamily(final String value) {
        this.subFamily = value;
    }

    /**
     * Gets the name that should be used in embedding font resources in documents. For example, &quot;Arial Bold&quot;.
     * @return The embedding name.
     */
    public final String getEmbeddingName() {
        return this.embeddingName;
    }

    /**
     * Sets the name that should be used in embedding font resources in documents.
     * @param value The embedding name.
     */
    private final void setEmbeddingName(final String value) {
        this.embeddingName = value;
    }

    /**
     * Gets the species of the font (TrueType vs. OpenType)
     * @return The species of the font.
     */
    public final FontSpecies getSpecies() {
        return this.species;
    }

    /**
     * Sets the type of font (TrueType vs. OpenType)
     * @param value The species of the font.
     */
    private final void setSpecies(final FontSpecies value) {
        this.species = value;
    }

    /**
     * Gets the path to the font on disk.
     * @return The path to the font.
     */
    public final String getPath() {
        return this.path;
    }

    /**
     * Sets the path to the font on disk.
     * @param value The path to the font.
     */
    private final void setPath(final String value) {
        this.path = value;
    }

    private static final String[] strings;
    // Decodes the message strings used by this class.
    static {
        char[] t0 = "".toCharArray();
        for (int i0 = 0; i0 < t0.length; i0++) {
            switch (i0 % 5) {
                case 0: t0[i0] ^= 53; break;
                case 1: t0[i0] ^= 111; break;
                case 2: t0[i0] ^= 41; break;
                case 3: t0[i0] ^= 39; break;
                default: t0[i0] ^= 33; break;
            }
        }
        String s0 = new String(t0).intern();

        char[] t1 = "".toCharArray();
        for (int i1 = 0; i1 < t1.length; i1++) {
            switch (i1 % 5) {
                case 0: t1[i1] ^= 53; break;
                case 1: t1[i1] ^= 111; break;
                case 2: t1[i1] ^= 41; break;
                case 3: t1[i1] ^= 39; break;
                default: t1[i1] ^= 33; break;
            }
        }
        String s1 = new String(t1).intern();

        char[] t2 = "".toCharArray();
        for (int i2 = 0; i2 < t2.length; i2++) {
            switch (i2 % 5) {
                case 0: t2[i2] ^= 53; break;
                case 1: t2[i2] ^= 111; break;
                case 2: t2[i2] ^= 41; break;
                case 3: t2[i2] ^= 39; break;
                default: t2[i2] ^= 33; break;
            }
        }
        String s2 = new String(t2).intern();

        char[] t3 = "".toCharArray();
        for (int i3 = 0; i3 < t3.length; i3++) {
            switch (i3 % 5) {
                case 0: t3[i3] ^= 53; break;
                case 1: t3[i3] ^= 111; break;
                case 2: t3[i3] ^= 41; break;
                case 3: t3[i3] ^= 39; break;
                default: t3[i3] ^= 33; break;
            }
        }
        String s3 = new String(t3).intern();

        char[] t4 = "".toCharArray();
        for (int i4 = 0; i4 < t4.length; i4++) {
            switch (i4 % 5) {
                case 0: t4[i4] ^= 53; break;
                case 1: t4[i4] ^= 111; break;
                case 2: t4[i4] ^= 41; break;
                case 3: t4[i4] ^= 39; break;
                default: t4[i4] ^= 33; break;
            }
        }
        String s4 = new String(t4).intern();

        strings = new String[] { s0, s1, s2, s3, s4 };
    }
}
