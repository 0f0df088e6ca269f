/*
 * Parses an ICC description tag from a stream positioned at the tag's data, given the tag's size
 * in bytes. After the type signature and a reserved field, it hands off to the reader for 'desc'
 * or 'mluc' and fails on any other type. Both readers cap every byte count at the tag size through
 * readBytes. They also cut text at its first NUL, so empty text becomes null.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * The profile description tag: a v2 textDescriptionType ('desc') or a v4 multiLocalizedUnicodeType ('mluc').
 * For 'desc', description is the ASCII text and fallbackDescription the Unicode text;
 * for 'mluc', description is the en-US record and fallbackDescription the first record.
 */
public class DescriptionTag extends ICCTag {

    public String description;
    public String fallbackDescription;

    @Override
    boolean read(final ImageInputStream stream, final int size) throws IOException {
        // Kept because the mluc record table and string offsets are counted from the start of the
        // tag data.
        long start = stream.getStreamPosition();
        // One-element out parameter that StreamFieldReader.read fills; a false return makes this
        // read fail as well.
        int[] value = new int[1];

        if (!StreamFieldReader.read(stream, value)) {
            return false;
        }
        String type = ICCProfileHeader.signatureToString(value[0]);

        // reserved
        if (!StreamFieldReader.read(stream, value)) {
            return false;
        }

        if (type.equals("desc")) {
            return readTextDescription(stream, size);
        }
        if (type.equals("mluc")) {
            return readMultiLocalized(stream, start, size);
        }
        // Any other tag type is rejected, so the caller sees a failed read.
        return false;
    }

    private boolean readTextDescription(final ImageInputStream stream, final int size) throws IOException {
        int[] value = new int[1];

        if (!StreamFieldReader.read(stream, value)) {
            return false;
        }
        // value[0] holds the ASCII count just read; a negative count, or one larger than the tag
        // size, fails the whole tag.
        byte[] ascii = readBytes(stream, value[0], size);
        if (ascii == null) {
            return false;
        }
        // ISO-8859-1 maps each byte to one char, so no byte is lost or merged.
        this.description = nonEmpty(new String(ascii, StandardCharsets.ISO_8859_1));

        // Unicode language code, then the Unicode count in characters
        if (!StreamFieldReader.read(stream, value) || !StreamFieldReader.read(stream, value)) {
            // The ASCII part is enough on its own: a tag that ends before the Unicode fields still
            // succeeds, with fallbackDescription left unset.
            return true;
        }
        // The second read above overwrote value[0] with the character count, at two bytes each, so
        // a count of 20 reads 40 bytes. A failed or oversized Unicode part is ignored and the tag
        // still succeeds.
        byte[] unicode = readBytes(stream, value[0] * 2, size);
        if (unicode != null) {
            this.fallbackDescription = nonEmpty(new String(unicode, StandardCharsets.UTF_16BE));
        }
        return true;
    }

    private boolean readMultiLocalized(final ImageInputStream stream, final long start, final int size) throws IOException {
        int[] count = new int[1];
        int[] recordSize = new int[1];
        if (!StreamFieldReader.read(stream, count) || !StreamFieldReader.read(stream, recordSize)) {
            return false;
        }
        // Each record needs at least 12 bytes, so more than size / 12 records cannot fit; for a
        // 120-byte tag at most 10 are allowed. This also bounds the arrays allocated below.
        if (count[0] < 0 || count[0] > size / 12 || recordSize[0] < 12) {
            return false;
        }

        int[] language = new int[count[0]];
        int[] lengths = new int[count[0]];
        int[] offsets = new int[count[0]];
        int[] value = new int[1];
        for (int i = 0; i < count[0]; i++) {
            // Records start 16 bytes after the tag start, past the header fields read above, and
            // lie recordSize apart, so any extra bytes in larger records are skipped. The long
            // cast keeps i * recordSize from overflowing int.
            long recordStart = start + 16 + (long) i * recordSize[0];
            stream.seek(recordStart);
            if (!StreamFieldReader.read(stream, value)) {
                return false;
            }
            language[i] = value[0];
            if (!StreamFieldReader.read(stream, value)) {
                return false;
            }
            lengths[i] = value[0];
            if (!StreamFieldReader.read(stream, value)) {
                return false;
            }
            offsets[i] = value[0];
        }

        // The strings are read in a second pass, after all the record fields, because seeking to
        // string data moves the stream away from the record table.
        for (int i = 0; i < count[0]; i++) {
            // Offsets are unsigned and counted from the tag start; masking keeps an offset with
            // its top bit set from turning negative.
            stream.seek(start + (offsets[i] & 0xFFFFFFFFL));
            byte[] text = readBytes(stream, lengths[i], size);
            if (text == null) {
                return false;
            }
            String record = nonEmpty(new String(text, StandardCharsets.UTF_16BE));
            // The first record is the fallback whatever its language; when several records carry
            // enUS, the last of them wins.
            if (i == 0) {
                this.fallbackDescription = record;
            }
            if (ICCProfileHeader.signatureToString(language[i]).equals("enUS")) {
                this.description = record;
            }
        }
        return true;
    }

    private static byte[] readBytes(final ImageInputStream stream, final int length, final int size) throws IOException {
        // Returns null when length is negative, larger than the tag size, or the stream ends
        // before length bytes arrive.
        if (length < 0 || length > size) {
            return null;
        }
        byte[] bytes = new byte[length];
        int done = 0;
        while (done < length) {
            int count = stream.read(bytes, done, length - done);
            // A read that returns zero or -1 makes no progress, so the loop stops instead of
            // spinning.
            if (count <= 0) {
                return null;
            }
            done += count;
        }
        return bytes;
    }

    // Text up to its first NUL, or null when that is empty.
    private static String nonEmpty(final String text) {
        // "Name\0\0" gives "Name", while "\0abc" gives "" and so null.
        int end = text.indexOf('\0');
        String value = end < 0 ? text : text.substring(0, end);
        return value.isEmpty() ? null : value;
    }
}
