/*
 * Pulls single PDF objects out of an object stream whose decoded data begins with N pairs of
 * object id and offset. The offsets are counted from the First byte position. getObjectById scans
 * the pairs, copies the chosen object's bytes into a buffer framed as a standalone object
 * definition, and parses that buffer with PdfObjectParser. getObjectIds only lists the ids. The
 * decoded stream is cached across getObjectById calls and rewound after each one. It is released
 * once the number of distinct requested ids equals N, so any later call rebuilds it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;

import javax.imageio.stream.ImageInputStream;

/**
 * An object stream is a special stream
 * that can contain other PDF objects.  A contained object is located
 * through the id/offset map at the start of the decoded stream, copied
 * out into its own buffer and parsed from there.
 */
@AtalaInternal
public class ObjectStream
        extends MacResourceFork
{
    /**
     * Set through setN. checkedObjectCount rejects a negative value, or one above the decoded
     * length, before any loop uses it.
     */
    int _objectCount;
    int _firstOffset;
    ObjectStream _extendsStream;
    /**
     * Null until the first getObjectById call, and null again after resetImageStream, which makes
     * getImageStream decode the stream anew.
     */
    private ImageInputStream _imageStream;
    /**
     * Records every id passed to getObjectById, found or not. Its size compared with N decides
     * when the cache is dropped.
     */
    private HashSet<Integer> _loadedObjectIds = new HashSet<>();
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode("x{u$d2k") /* " 0 obj " */,
            decode("\021\030\032f>`~lf7") /* "ISO-8859-1" */, decode(""),
            decode("\021\030\032f>`~lf7") /* "ISO-8859-1" */, decode("x.;/i:!") /* " endobj" */,
            decode("\021\030\032f>`~lf7") /* "ISO-8859-1" */, decode("")
    };

    // Restores a string stored XOR-masked in the class file.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 75;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @PdfProperty
    public final int getN() {
        return _objectCount;
    }

    public final void setN(int value) {
        _objectCount = value;
    }

    @PdfProperty
    public int getFirst() {
        return _firstOffset;
    }

    public final void setFirst(int value) {
        _firstOffset = value;
    }

    @PdfProperty(flags = 4)
    public final ObjectStream getExtends() {
        return _extendsStream;
    }

    public final void setExtends(ObjectStream value) {
        _extendsStream = value;
    }

    private static void checkNotEnd(int ch) throws IOException {
        if (ch < 0) {
            throw new IOException(STRINGS[0]);
        }
    }

    /**
     * Skips whitespace and then reads one unsigned decimal number. End of input anywhere throws
     * IOException, even directly after the last digit. A byte that is neither a digit nor
     * whitespace returns the digits so far when the flag is true and throws PdfException when it
     * is false; for example "12<" yields 12 only with the flag set. Callers set the flag only for
     * the final offset in the table.
     */
    private int readNumber(ImageInputStream input,
                                       boolean errorIfNotDelimiter) throws IOException {
        // skip leading whitespace
        int ch = input.read();
        checkNotEnd(ch);
        while (Character.isWhitespace((char)ch)) {
            ch = input.read();
            checkNotEnd(ch);
        }

        int value = 0;
        // we should be on a digit or at the end
        while (!Character.isWhitespace((char)ch)) {
            if (ch >= '0' && ch <= '9') {
                value = value*10 + (ch - '0');
                ch = input.read();
                checkNotEnd(ch);
            }
            else {
                if (errorIfNotDelimiter) {
                    return value;
                }
                throw new PdfException(STRINGS[1] + (char)ch);
            }
        }
        return value;
    }

    private int checkedObjectCount(ImageInputStream input) throws IOException {
        int count = getN();
        long length = input.length();
        // A negative stream length means the length is unknown, so only the sign check applies
        // then. For example, N = 10 over an 8-byte decoded stream is rejected.
        if (count < 0 || (length >= 0 && count > length)) {
            throw new PdfException("Invalid object count: " + count);
        }
        return count;
    }

    private ImageInputStream getImageStream() {
        if (_imageStream == null) {
            _imageStream = buildDecodableStream().toImageInputStream();
        }
        return _imageStream;
    }

    private void markLoaded(int objectId) {
        _loadedObjectIds.add(objectId);
    }

    private boolean allLoaded() {
        // Compares distinct requested ids with N, so asking again for an id already asked for does
        // not bring the release closer.
        return _loadedObjectIds.size() == getN();
    }

    private void resetImageStream() {
        _imageStream = null;
    }

    public PdfObject getObjectById(int objectId,
                                          PdfDocument document) throws IOException {

        if (getStream() == null) {
            throw new PdfException(STRINGS[9]);
        }

        ImageInputStream input = getImageStream();
        long objectStart = -1;
        long objectStop = -1;
        boolean targetFound = false;
        try {
            int count = checkedObjectCount(input);
            // Pairs are read in order. Once the target has been seen, the next pair's offset marks
            // where the target ends and the scan stops.
            for (int i = 0; i < count; i++) {
                long entryId = readNumber(input, false);
                long entryOffset = readNumber(input, i == (count - 1));
                if (!targetFound) {
                    if (entryId == objectId) {
                        objectStart = entryOffset;
                        targetFound = true;
                    }
                }
                else {
                    objectStop = entryOffset;
                    break;
                }
            }
            if (objectStart != -1) {
                long length = input.length();
                // The target is the last entry, so its data is taken to run to the end of the
                // decoded stream.
                if (objectStop == -1) {
                    objectStop = length;
                }
                // Rejects a negative or reversed span, a negative First, a span longer than the
                // stream, and a span so large that adding the framing bytes would overflow the int
                // buffer size.
                if (objectStart < 0 || objectStop < objectStart || getFirst() < 0
                        || (length >= 0 && objectStop - objectStart > length)
                        || objectStop - objectStart > Integer.MAX_VALUE - 64) {
                    throw new PdfException("Invalid object offset: " + objectStart);
                }
                int sizeOfObject = (int) (objectStop - objectStart);
                byte[] objectIdBytes = new Integer(objectId).toString().
                        getBytes(Charset.forName(STRINGS[6]));
                // Makes room for the id digits, the object data and 14 bytes of header and trailer
                // text. For id 12 with offsets 30 and 75 this gives 45 + 2 + 14 = 61 bytes.
                byte[] objBytes = new byte[sizeOfObject + objectIdBytes.length + 14];
                int offset = 0;
                System.arraycopy(objectIdBytes, 0, objBytes, offset, objectIdBytes.length);
                offset += objectIdBytes.length;
                byte[] defBytes = STRINGS[3].getBytes(Charset.forName(STRINGS[8]));
                System.arraycopy(defBytes, 0, objBytes, offset, defBytes.length);
                offset += 7;

                // seek to the right location and read the data
                input.seek(getFirst() + objectStart);
                // Reading starts at First plus the entry offset, so First 120 and offset 30 give
                // byte 150. The count actually read sets where the trailer text goes.
                int read = input.read(objBytes, offset, sizeOfObject);
                // terminate the object
                offset += read;

                byte[] endBytes = STRINGS[7].getBytes(Charset.forName(STRINGS[4]));
                System.arraycopy(endBytes, 0, objBytes, offset, endBytes.length);

                // we have the object data (hopefully), let's make a ByteArrayImageInputStream
                // and re-use the ObjectParser on it
                ByteArrayImageInputStream mem = new ByteArrayImageInputStream(objBytes);
                mem.seek(0);
                PdfObjectParser parser = new PdfObjectParser(document, mem);
                parser.run();

                PdfObject result = parser.pop();
                // The parsed buffer must yield an object definition; any other kind is reported in
                // a PdfException that includes the parsed value.
                if (result.getType() != PdfObjectType.OBJECT_DEF) {
                    throw new PdfException(STRINGS[5] + result);
                }
                return result;
            }
        }
        finally {
            // reset the input stream
            input.seek(0);
            // Runs whether the id was found, missing or interrupted by an exception, so the cache
            // is always rewound to 0 and the id always counted.
            markLoaded(objectId);
            if (allLoaded()) {
                // if we've gotten everything out of this stream, release the ImageInputStream
                resetImageStream();
            }
        }

        // Reached only when the id is not listed in the table.
        return null;
    }

    public int[] getObjectIds() throws IOException {
        if (getStream() == null) {
            throw new PdfException(STRINGS[2]);
        }

        // Decodes a separate stream rather than using the cache, so the cached stream's position
        // and the loaded-id count are left unchanged.
        ImageInputStream input = buildDecodableStream().toImageInputStream();
        int count = checkedObjectCount(input);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = readNumber(input, false);
            readNumber(input, i == (count - 1));
        }
        return result;
    }
}
