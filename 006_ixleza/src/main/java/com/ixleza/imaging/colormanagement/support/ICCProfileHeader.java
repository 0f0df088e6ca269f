/*
 * Reads selected fields of an ICC profile header by seeking to absolute offsets. The stream must
 * therefore start at the profile's first byte. Fields are read in order, with seeks past the
 * ranges that are not kept. Any failed read makes fromStream return null instead of a partly
 * filled header. Signature fields are stored as text by signatureToString, which ICCTagTable and
 * DescriptionTag also use.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 128-byte header of an ICC profile (ICC.1, section 7.2), signatures as 4-character strings.
 */
public class ICCProfileHeader {

    public String CmmId;
    public int version;
    public String deviceClass;
    public String colorSpace;
    public String pcs;
    public String magic;
    public String platform;
    public int flags;
    public String manufacturer;
    public int model;
    public int renderingIntent;
    public String creator;

    public static ICCProfileHeader fromStream(final ImageInputStream stream) throws IOException {
        int[] value = new int[1];
        ICCProfileHeader header = new ICCProfileHeader();

        // Offset 4 skips the profile size field; the next five fields are read back to back.
        stream.seek(4);
        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        header.CmmId = signatureToString(value[0]);

        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        header.version = value[0];

        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        header.deviceClass = signatureToString(value[0]);

        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        header.colorSpace = signatureToString(value[0]);

        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        header.pcs = signatureToString(value[0]);

        // skip the creation date
        stream.seek(36);
        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        // magic is the profile file signature that ICCProfileParser requires to be "acsp".
        header.magic = signatureToString(value[0]);

        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        header.platform = signatureToString(value[0]);

        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        // flags and model are kept as raw integers, not text.
        header.flags = value[0];

        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        header.manufacturer = signatureToString(value[0]);

        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        header.model = value[0];

        // skip the device attributes
        stream.seek(64);
        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        header.renderingIntent = value[0];

        // skip the PCS illuminant
        stream.seek(80);
        if (!StreamFieldReader.read(stream, value)) {
            return null;
        }
        // creator is the last field read; the rest of the header, up to the tag table at 128, is
        // not read.
        header.creator = signatureToString(value[0]);

        return header;
    }

    // Turns a big-endian signature into its characters; zero bytes (an unset signature) are left out.
    static String signatureToString(final int signature) {
        StringBuilder text = new StringBuilder(4);
        for (int shift = 24; shift >= 0; shift -= 8) {
            // Shifts of 24, 16, 8 and 0 take the bytes from most to least significant, each masked
            // to 0–255 and cast to the char with that code. So bytes 'R','G','B',' ' give "RGB ",
            // keeping the trailing space, while a zero byte is dropped and yields a shorter
            // string.
            char c = (char) ((signature >> shift) & 0xFF);
            if (c != 0) {
                text.append(c);
            }
        }
        return text.toString();
    }
}
