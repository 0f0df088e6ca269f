/*
 * Reads a TrueType font header from an ImageInputStream: the offset table, each table directory
 * entry and the name table, decoding every name string and keeping the first family, subfamily,
 * full and PostScript name records from platform 1 or 3. parse must run before the lookup methods,
 * which call checkParsed and throw otherwise; it resets all state first, so one parser can be
 * reused for several fonts. Later calls take a stream, seek to a directory entry's offset, build a
 * table object by reflection through a static factory, and restore the caller's stream position.
 * getHorizontalMetrics and getGlyphLocations combine two such tables with a third directory entry.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TrueTypeParser {
    
    /**
     * Null until parse reads it; checkParsed treats null here as the not-parsed signal.
     */
    private OffsetTable offsetTable;
    /**
     * Cleared by reset rather than replaced, so a list returned by a getter shows the contents of
     * each later parse.
     */
    private TableDirectoryList tableDirectories = new TableDirectoryList();
    /**
     * Holds the last directory entry whose isNameEntry is true.
     */
    private TableDirectory nameDirectory = null;
    private NameTableHeader nameTableHeader = null;
    private NameRecordList nameRecords = new NameRecordList();
    /**
     * These four each hold the first decoded record from platform 1 or 3 with name ID 1, 2, 4 or 6
     * respectively, or null when none matched.
     */
    private NameRecord fontFamily;
    private NameRecord fontSubfamily;
    private NameRecord fontFullName;
    private NameRecord m_fontPostScriptNameRecord;

    /**
     * Decoded once at class load; code throughout picks tags, charset names and message text by
     * index, so the order of the encoded array must not change.
     */
    private static final String[] strings;
    static {
        // Encoded literals; each one is decoded by XOR with a repeating five-value key.
        String[] encoded = {
            "wu{Q" /* "hmtx" */, "rywY" /* "maxp" */, "wpjH" /* "hhea" */, "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "yj`D4kjjH\012" /* "fromStream" */,
            "", "", "", "", "", "", "VK@\004_'-6\004V" /* "ISO-8859-1" */, "JLI\004V)ZJ" /* "UTF-16BE" */, "", "",
            "", "", "w}nM" /* "head" */, "swlH" /* "loca" */, "rywY" /* "maxp" */
        };
        // The size must equal encoded.length (35 here), or the loop runs past the end of this
        // array.
        String[] decoded = new String[35];
        for (int index = 0; index < encoded.length; index++) {
            char[] charArray = encoded[index].toCharArray();
            int position = 0;
            while (position < charArray.length) {
                int key;
                // The key repeats every five characters, so position 7 uses the same key as
                // position 2 (7 % 5 == 2).
                switch (position % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 103;
                    break;
                }
                charArray[position] = (char) (charArray[position] ^ key);
                position++;
            }
            // Interned so equal decoded values share one instance.
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }

    public final OffsetTable getOffsetTable() {
        return this.offsetTable;
    }

    public final TableDirectoryList getTableDirectories() {
        return this.tableDirectories;
    }

    public final TableDirectory getNameDirectory() {
        return this.nameDirectory;
    }

    public final NameTableHeader getNameTableHeader() {
        return this.nameTableHeader;
    }

    public final NameRecordList getNameRecords() {
        return this.nameRecords;
    }

    public final NameRecord getFontFamily() {
        return this.fontFamily;
    }

    public final NameRecord getFontSubfamily() {
        return this.fontSubfamily;
    }

    public final NameRecord getFontFullName() {
        return this.fontFullName;
    }

    public final NameRecord getFontPostScriptNameRecord() {
        return this.m_fontPostScriptNameRecord;
    }

    /**
     * Picks one of two charset names by the flag; the checked exception for an unknown charset is
     * rethrown as an IllegalArgumentException.
     */
    private static String decodeString(byte[] bytes, boolean isUnicode) {
        try {
            String string;
            if (isUnicode) {
                string = strings[27];
            } else {
                string = strings[26];
            }
            return new String(bytes, string);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(strings[25]);
        }
    }

    /**
     * Called at the start of each parse so data from an earlier font is not mixed with the next
     * one.
     */
    private void reset() {
        this.offsetTable = null;
        this.tableDirectories.clear();
        this.nameRecords.clear();
        this.nameDirectory = null;
        this.nameTableHeader = null;
        this.fontFamily = null;
        this.fontSubfamily = null;
        this.fontFullName = null;
        this.m_fontPostScriptNameRecord = null;
    }

    /**
     * Returns false, keeping whatever was read so far, when a structure is missing, short or of
     * the wrong version; IOException from the stream propagates. Returns true only after every
     * name record has been read and decoded.
     */
    public boolean parse(ImageInputStream pars) throws IOException {
        if (pars == null) {
            throw new IllegalArgumentException(strings[30]);
        }
        reset();
        // Starts from byte 0 whatever the stream's current position is.
        pars.seek(0L);
        offsetTable = OffsetTable.fromStream(pars);
        if (offsetTable == null) {
            return false;
        }
        // Only offset table version 1.0 is accepted; any other pair fails the parse.
        if (offsetTable.majorVersion != 1 || offsetTable.minorVersion != 0) {
            return false;
        }
        // Table directory entries follow the 12-byte offset table.
        pars.seek(12L);
        for (int i = 0; i < offsetTable.tableCount; i++) {
            TableDirectory entry = TableDirectory.fromStream(pars);
            if (entry == null) {
                return false;
            }
            // When several entries qualify, the later one overwrites the earlier.
            if (entry.isNameEntry()) {
                nameDirectory = entry;
            }
            tableDirectories.add(entry);
        }
        // Without a name directory the parse fails, even though the table directory list is
        // already filled.
        if (nameDirectory == null) {
            return false;
        }
        pars.seek(nameDirectory.offset & ~0L);
        nameTableHeader = NameTableHeader.fromStream(pars);
        if (nameTableHeader == null) {
            return false;
        }
        // Records are read one after another from the header position; the string each one points
        // to lives elsewhere in the storage area.
        for (int i = 0; i < nameTableHeader.nrCount; i++) {
            NameRecord nameEntry = NameRecord.fromStream(pars);
            nameRecords.add(nameEntry);
            if (nameEntry == null) {
                return false;
            }
            // Saved so the seek at the end of the loop resumes reading at the next record.
            long streamPosition = pars.getStreamPosition();
            // The string's address is the name table start plus the storage offset plus the
            // record's own offset; a table at 1000 with storage offset 54 and string offset 20
            // reads from 1074.
            pars.seek((nameDirectory.offset & ~0L) + (nameEntry.stringOffset & ~0L) + (nameTableHeader.storageOffset & ~0L));
            byte[] bytes = new byte[nameEntry.stringLength];
            // A short read at end of stream fails the whole parse.
            if (pars.read(bytes, 0, bytes.length) != bytes.length) {
                return false;
            }
            // Platform 0, or platform 3 with encoding 1, is decoded with the charset at index 27;
            // every other combination uses the one at index 26.
            boolean isUnicode = ((nameEntry.platformID == 0) || !((nameEntry.platformID != 3) || (nameEntry.encodingID != 1))) ? true : false;
            nameEntry.value = decodeString(bytes, isUnicode);
            // Only the first qualifying record fills each slot, so a platform 1 family record that
            // comes before a platform 3 one is the one kept.
            if (fontFamily == null) {
                if (nameEntry.platformID == 1 || nameEntry.platformID == 3) {
                    if (nameEntry.nameID == 1) {
                        fontFamily = nameEntry;
                    }
                }
            }
            if (fontSubfamily == null) {
                if (nameEntry.platformID == 1 || nameEntry.platformID == 3) {
                    if (nameEntry.nameID == 2) {
                        fontSubfamily = nameEntry;
                    }
                }
            }
            if (fontFullName == null) {
                if (nameEntry.platformID == 1 || nameEntry.platformID == 3) {
                    if (nameEntry.nameID == 4) {
                        fontFullName = nameEntry;
                    }
                }
            }
            if (m_fontPostScriptNameRecord == null) {
                if (nameEntry.platformID == 1 || nameEntry.platformID == 3) {
                    if (nameEntry.nameID == 6) {
                        m_fontPostScriptNameRecord = nameEntry;
                    }
                }
            }
            pars.seek(streamPosition);
        }
        return true;
    }

    /**
     * The tag must be exactly four characters; a linear scan returns the first directory whose
     * tagString equals it, or null.
     */
    public TableDirectory getTableDirectory(String str) {
        if (str == null) {
            throw new IllegalArgumentException(strings[29]);
        } else if (str.length() != 4) {
            throw new IllegalArgumentException(strings[28]);
        } else {
            checkParsed();
            for (TableDirectory next : tableDirectories) {
                if (next.tagString.equals(str)) {
                    return next;
                }
            }
            return null;
        }
    }

    /**
     * Tests only the offset table, so a parse that failed after reading it still passes this
     * check.
     */
    private void checkParsed() {
        if (offsetTable == null) {
            throw new IllegalArgumentException(strings[3]);
        }
    }

    public boolean containsTableDirectory(String str) {
        return getTableDirectory(str) != null;
    }

    /**
     * True for an empty argument list; stops at the first missing tag. The parameter hides the
     * static strings array inside this method.
     */
    public boolean containsAllTableDirectories(String... strings) {
        for (String str : strings) {
            if (!containsTableDirectory(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * clazz must have a public static method, named by strings[19], that takes one
     * ImageInputStream; getMethod finds only public methods and invoke is called with a null
     * receiver.
     */
    public <T> T getTableDirectoryAs(ImageInputStream sourceStream, String tag, Class<T> clazz) throws IOException {
        if (sourceStream == null) {
            throw new IllegalArgumentException(strings[21]);
        }
        checkParsed();
        TableDirectory tableDirectory = getTableDirectory(tag);
        if (tableDirectory == null) {
            throw new IllegalArgumentException(strings[23] + tag);
        }
        // The position is saved before seeking and restored in finally even when construction
        // throws, so callers can make several calls on one stream.
        long streamPosition = sourceStream.getStreamPosition();
        try {
            sourceStream.seek(tableDirectory.offset & ~0L);
            Method declaredMethod = clazz.getMethod(strings[19], new Class[]{ImageInputStream.class});
            if (declaredMethod == null) {
                throw new IllegalArgumentException(strings[22] + clazz.getName());
            }
            Object result = declaredMethod.invoke(null, new Object[]{sourceStream});
            // Exact class comparison: an instance of a subclass of clazz is rejected, while null
            // passes through and clazz.cast returns null.
            if (result != null && result.getClass() != clazz) {
                throw new IllegalArgumentException(strings[15] + clazz.getName() + strings[18] + result.getClass().getName());
            }
            return clazz.cast(result);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(strings[14] + clazz.getName() + strings[16] + e.getMessage());
        } catch (InvocationTargetException e2) {
            throw new IllegalArgumentException(strings[20] + clazz.getName() + strings[17] + e2.getMessage());
        } catch (IllegalAccessException e3) {
            throw new IllegalArgumentException(strings[24] + clazz.getName() + strings[13] + e3.getMessage());
        } finally {
            sourceStream.seek(streamPosition);
        }
    }

    /**
     * Builds two tables through getTableDirectoryAs, then passes a third directory entry unparsed
     * to HmtxTable with the metric and glyph counts. Returns null if a factory returns null or the
     * third tag is absent; a missing first or second tag throws instead.
     */
    public HmtxTable getHorizontalMetrics(ImageInputStream in) throws IOException {
        HheaTable hheaTable = (HheaTable) getTableDirectoryAs(in, strings[2], HheaTable.class);
        if (hheaTable == null) {
            return null;
        }
        MaximumProfileTable maximumProfileTable = (MaximumProfileTable) getTableDirectoryAs(in, strings[1], MaximumProfileTable.class);
        if (maximumProfileTable == null) {
            return null;
        }
        TableDirectory tableDirectory = getTableDirectory(strings[0]);
        if (tableDirectory == null) {
            return null;
        }
        return new HmtxTable(in, tableDirectory, hheaTable.numberOfHMetrics, maximumProfileTable.numGlyphs);
    }

    /**
     * Follows the same pattern: indexToLocFormat 0 passes true and 1 passes false to
     * TTGlyphLocations.fromStream; any other value throws with the value appended to the message.
     */
    public TTGlyphLocations getGlyphLocations(ImageInputStream in) throws IOException {
        HeadTable headTable = (HeadTable) getTableDirectoryAs(in, strings[32], HeadTable.class);
        if (headTable == null) {
            return null;
        }
        MaximumProfileTable maximumProfileTable = (MaximumProfileTable) getTableDirectoryAs(in, strings[34], MaximumProfileTable.class);
        if (maximumProfileTable == null) {
            return null;
        }
        TableDirectory tableDirectory = getTableDirectory(strings[33]);
        if (tableDirectory == null) {
            return null;
        }
        if (headTable.indexToLocFormat == 0) {
            return TTGlyphLocations.fromStream(in, tableDirectory, maximumProfileTable.numGlyphs, true);
        }
        if (headTable.indexToLocFormat == 1) {
            return TTGlyphLocations.fromStream(in, tableDirectory, maximumProfileTable.numGlyphs, false);
        }
        throw new IllegalArgumentException(strings[31] + headTable.indexToLocFormat);
    }

    /**
     * Package-private dump that puts a label before each field; null fields print as "null"
     * through StringBuilder.append.
     */
    String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[7]);
        sb.append(strings[9]);
        sb.append(fontFamily);
        sb.append("\n");
        sb.append(strings[12]);
        sb.append(fontSubfamily);
        sb.append("\n");
        sb.append(strings[8]);
        sb.append(fontFullName);
        sb.append("\n");
        sb.append(strings[6]);
        sb.append(offsetTable);
        sb.append("\n");
        sb.append(strings[5]);
        sb.append(tableDirectories);
        sb.append("\n");
        sb.append(strings[11]);
        sb.append(nameDirectory);
        sb.append("\n");
        sb.append(strings[10]);
        sb.append(nameTableHeader);
        sb.append("\n");
        sb.append(strings[4]);
        sb.append(nameRecords);
        return sb.toString();
    }
}
