/*
 * Reads the tag count at offset 128, then that many entries of signature, offset and size, and
 * looks tags up by their signature text. get builds the requested ICCTag subclass reflectively,
 * seeks to the entry's offset and lets the tag read itself. The stream given to get must be the
 * same profile stream.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * The tag table that follows the ICC profile header (ICC.1, section 7.3).
 */
public class ICCTagTable {

    static class Entry {
        public int signature;
        public int offset;
        public int size;
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    static ICCTagTable fromStream(final ImageInputStream stream) throws IOException {
        int[] count = new int[1];
        stream.seek(128);
        if (!StreamFieldReader.read(stream, count)) {
            return null;
        }

        ICCTagTable table = new ICCTagTable();
        // A failed read of any entry makes the whole table null.
        for (int i = 0; i < count[0]; i++) {
            Entry entry = new Entry();
            if (!StreamFieldReader.readType(stream, entry, "signature", "offset", "size")) {
                return null;
            }
            table.entries.add(entry);
        }
        return table;
    }

    public <T extends ICCTag> T get(final String signature, final ImageInputStream stream, final Class<T> type) throws IOException {
        // Only the first entry with a matching signature is used; if its read fails, get returns
        // null and later duplicates are not tried.
        for (Entry entry : this.entries) {
            if (!ICCProfileHeader.signatureToString(entry.signature).equals(signature)) {
                continue;
            }

            T tag;
            try {
                // The subclass needs a no-argument constructor; a reflective failure becomes an
                // IllegalArgumentException naming the type.
                tag = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName(), e);
            }

            // Tag offsets are unsigned and counted from the profile start.
            stream.seek(entry.offset & 0xFFFFFFFFL);
            if (!tag.read(stream, entry.size)) {
                return null;
            }
            return tag;
        }
        return null;
    }
}
