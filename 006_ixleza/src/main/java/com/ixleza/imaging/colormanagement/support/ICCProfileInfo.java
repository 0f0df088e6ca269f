package com.ixleza.imaging.colormanagement.support;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.IOException;
import java.util.EnumSet;

public class ICCProfileInfo {

    private ProfileClass profileClass;
    private ColorSpace colorSpace;
    private Platform platform;
    private RenderingIntent renderingIntent;
    private String version;
    private ColorSpace connectionColorSpace;
    private String manufacturer;
    private int model;
    private String creator;
    private EnumSet<ProfileFlags> flags;
    private String cmmType;
    private String description;

    private ICCProfileInfo() {
    }

    public final ProfileClass getProfileClass() {
        return this.profileClass;
    }

    private final void setProfileClass(final ProfileClass value) {
        this.profileClass = value;
    }

    public final ColorSpace getColorSpace() {
        return this.colorSpace;
    }

    private final void setColorSpace(final ColorSpace value) {
        this.colorSpace = value;
    }

    public final Platform getPlatform() {
        return this.platform;
    }

    private final void setPlatform(final Platform value) {
        this.platform = value;
    }

    public final RenderingIntent getRenderingIntent() {
        return this.renderingIntent;
    }

    private final void setRenderingIntent(final RenderingIntent value) {
        this.renderingIntent = value;
    }

    public final String getVersion() {
        return this.version;
    }

    private final void setVersion(final String value) {
        this.version = value;
    }

    public final ColorSpace getConnectionColorSpace() {
        return this.connectionColorSpace;
    }

    private final void setConnectionColorSpace(final ColorSpace value) {
        this.connectionColorSpace = value;
    }

    public final String getManufacturer() {
        return this.manufacturer;
    }

    private final void setManufacturer(final String value) {
        this.manufacturer = value;
    }

    public final int getModel() {
        return this.model;
    }

    private final void setModel(final int value) {
        this.model = value;
    }

    public final String getCreator() {
        return this.creator;
    }

    private final void setCreator(final String value) {
        this.creator = value;
    }

    public final EnumSet<ProfileFlags> getFlags() {
        return this.flags;
    }

    private final void setFlags(final EnumSet<ProfileFlags> value) {
        this.flags = value;
    }

    public final String getCmmType() {
        return this.cmmType;
    }

    private final void setCmmType(final String value) {
        this.cmmType = value;
    }

    public final String getDescription() {
        return this.description;
    }

    private final void setDescription(final String value) {
        this.description = value;
    }

    public static ICCProfileInfo fromBytes(final byte[] bytes) throws IOException {
        if (bytes == null) {
            throw new IllegalArgumentException(strings[2]);
        }

        ByteArrayImageInputStream stream = new ByteArrayImageInputStream(bytes);
        try {
            ICCProfileParser parser = new ICCProfileParser();
            if (!parser.parse(stream)) {
                return null;
            }

            ICCProfileHeader header = parser.getHeader();
            if (header == null) {
                return null;
            }

            ICCProfileInfo info = new ICCProfileInfo();
            info.setProfileClass(ProfileClass.fromString(header.deviceClass));
            info.setColorSpace(ColorSpace.fromString(header.colorSpace));
            info.setPlatform(Platform.fromString(header.platform));
            info.setRenderingIntent(RenderingIntent.fromInt(header.renderingIntent));
            info.setVersion(formatVersion(header.version));
            info.setConnectionColorSpace(ColorSpace.fromString(header.pcs));
            info.setManufacturer(header.manufacturer);
            info.setModel(header.model);
            info.setCreator(header.creator);

            EnumSet<ProfileFlags> flagSet = EnumSet.noneOf(ProfileFlags.class);

            if ((header.flags & 1) != 0) {
                flagSet.add(ProfileFlags.EMBEDDED_PROFILE);
            }

            if ((header.flags & 2) != 0) {
                flagSet.add(ProfileFlags.DEPENDENT_ON_DATA);
            }

            info.setFlags(flagSet);
            info.setCmmType(header.CmmId);

            DescriptionTag descTag = parser.getTagTable().get(strings[1], stream, DescriptionTag.class);
            if (descTag != null) {
                if (descTag.description != null) {
                    info.setDescription(descTag.description);
                } else if (descTag.fallbackDescription != null) {
                    info.setDescription(descTag.fallbackDescription);
                }
            }

            return info;
        } finally {
            stream.close();
        }
    }

    private static String formatVersion(int raw) {
        int major = (raw & 0xff000000) >> 24;
        int minor = (raw & 0x00f00000) >> 20;
        int bugfix = (raw & 0x000f0000) >> 16;

        return String.format(strings[0], major, minor, bugfix);
    }

    private static final String[] strings;
    // Decodes the message strings used by this class.
    static {
        char[] t0 = "\u0003I\u0007A7\u0008\u0008M".toCharArray(); /* "%d.%d.%d" */
        for (int i0 = 0; i0 < t0.length; i0++) {
            switch (i0 % 5) {
                case 0: t0[i0] ^= 38; break;
                case 1: t0[i0] ^= 45; break;
                case 2: t0[i0] ^= 41; break;
                case 3: t0[i0] ^= 100; break;
                default: t0[i0] ^= 83; break;
            }
        }
        String s0 = new String(t0).intern();

        char[] t1 = "BHZ\u0007".toCharArray(); /* "desc" */
        for (int i1 = 0; i1 < t1.length; i1++) {
            switch (i1 % 5) {
                case 0: t1[i1] ^= 38; break;
                case 1: t1[i1] ^= 45; break;
                case 2: t1[i1] ^= 41; break;
                case 3: t1[i1] ^= 100; break;
                default: t1[i1] ^= 83; break;
            }
        }
        String s1 = new String(t1).intern();

        char[] t2 = "".toCharArray();
        for (int i2 = 0; i2 < t2.length; i2++) {
            switch (i2 % 5) {
                case 0: t2[i2] ^= 38; break;
                case 1: t2[i2] ^= 45; break;
                case 2: t2[i2] ^= 41; break;
                case 3: t2[i2] ^= 100; break;
                default: t2[i2] ^= 83; break;
            }
        }
        String s2 = new String(t2).intern();

        strings = new String[] { s0, s1, s2 };
    }
}
