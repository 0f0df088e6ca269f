package org.jpedal.io.types;

import org.jpedal.exception.DecryptionException;
import org.jpedal.io.Decryptor;
import org.jpedal.io.Messages;
import org.jpedal.io.ObjectReader;
import org.jpedal.io.ObjectUtils;
import org.jpedal.objects.raw.RawObject;
import org.jpedal.utils.LogWriter;
import org.jpedal.utils.NumberParser;
import org.jpedal.utils.TextUtils;

/**
 * Provides methods for reading raw PDF values from a byte array into a RawObject,
 * following indirect references where needed.
 *
 * All methods are static - this class is stateless.
 */
public class PdfRawReader {

    private static final String[] MESSAGES = new String[8];

    static {
        //strings are stored masked and unmasked when the class loads
        String[] masked = {"", "", "", "", "", "", "", ""};
        for (int n = 0; n < masked.length; n++) {
            MESSAGES[n] = unmask(masked[n]);
        }
    }

    private static String unmask(String value) {
        char[] chars = value.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Read a simple entry (name, string, name array or reference).
     *
     * @param rawObject    the RawObject to populate
     * @param i            start offset in byte array
     * @param objectData   the raw data bytes
     * @param inlineImages true if the value is stored as text under token
     * @param token        the key used when inlineImages is true
     * @param keyStartRef  the key used when inlineImages is false
     * @param resolver     used for reference resolution
     * @return new offset after reading this entry
     */
    public static int readInlineEntry(RawObject rawObject, int i, final byte[] objectData, final boolean inlineImages,
                                      final Object token, final int keyStartRef, final ObjectReader resolver) {

        //move to end of key
        while (objectData[i] != 10 && objectData[i] != 13 && objectData[i] != 32 && objectData[i] != '/' && objectData[i] != '(' && objectData[i] != '<') {
            i++;
        }

        //skip whitespace before value
        while (objectData[i] == 10 || objectData[i] == 13 || objectData[i] == 32) {
            i++;
        }

        int valueStart = i;
        byte[] data = objectData;

        //anything other than a name, string or dictionary may be a reference
        boolean isReference = objectData[i] != '/' && objectData[i] != '(' && objectData[i] != '<';
        boolean isString = objectData[i] == '(';
        boolean isNameArray = false;

        if (isReference) {
            int ptr = i + 1;
            while (ptr < objectData.length && (objectData[ptr] == 10 || objectData[ptr] == 13 || objectData[ptr] == 32)) {
                ptr++;
            }

            //followed by a name or end of array so not a reference
            if (objectData[ptr] == '/' || objectData[ptr] == ']') {
                isReference = false;
                i = ptr + 1;
                isNameArray = true;
            }
        }

        if (isReference) {
            //read object number
            int numberStart = i;
            while (objectData[i] != 10 && objectData[i] != 13 && objectData[i] != 32 && objectData[i] != '/' && objectData[i] != '<' && objectData[i] != '>') {
                i++;
            }
            int refNum = NumberParser.parseInt(numberStart, i, objectData);

            //read generation number
            while (objectData[i] == 10 || objectData[i] == 13 || objectData[i] == 32 || objectData[i] == '/' || objectData[i] == '<') {
                i++;
            }
            int genStart = i;
            while (objectData[i] != 10 && objectData[i] != 13 && objectData[i] != 32 && objectData[i] != '/' && objectData[i] != '<' && objectData[i] != '>') {
                i++;
            }
            int genNum = NumberParser.parseInt(genStart, i, objectData);

            while (objectData[i] == 10 || objectData[i] == 13 || objectData[i] == 32 || objectData[i] == '/' || objectData[i] == '<') {
                i++;
            }

            if (objectData[i] != 'R') {
                throw new RuntimeException(Messages.UNEXPECTED_TOKEN + MESSAGES[1]);
            }

            data = resolver.readObjectData(rawObject, resolver.getOffset(refNum, genNum), refNum, genNum);
            if (data == null) {
                rawObject.setFullyResolved(false);
                if (LogWriter.isOutput()) {
                    LogWriter.writeLog(MESSAGES[0] + rawObject.getObjectRefAsString() + MESSAGES[2]);
                }
                return objectData.length;
            }

            // Skip the object id for e.g. CS /CS5
            if (data[0] == '/') {
                valueStart = 0;
            } else {
                valueStart = 3;
                while (data[valueStart] != '/') {
                    valueStart++;
                }
            }
        }

        valueStart++;
        if (data[valueStart] == '/') {
            return valueStart - 1;
        }

        int end = valueStart + 1;
        byte[] newObjectData;

        if (isNameArray) {
            //skip leading whitespace and slashes
            while (data[valueStart] == 10 || data[valueStart] == 13 || data[valueStart] == 32 || data[valueStart] == '/') {
                valueStart++;
            }

            //count names preceded by whitespace up to end of array
            int skipped = 0;
            byte lastByte = 0;
            while (data[end] != ']') {
                if (data[end] == '/' && (lastByte == 32 || lastByte == 10 || lastByte == 13)) {
                    skipped++;
                }
                lastByte = data[end];
                end++;
                if (end == data.length) {
                    break;
                }
            }

            int copyEnd = end - skipped;
            int count = 0;
            newObjectData = new byte[copyEnd - valueStart];
            lastByte = 0;
            for (int x = valueStart; x < end; x++) {
                byte b = data[x];
                if (b == '/') {
                    // a '/' after whitespace is dropped, otherwise replaced by a space
                    if (lastByte != 32 && lastByte != 10 && lastByte != 13) {
                        newObjectData[count] = 32;
                        count++;
                    }
                } else {
                    newObjectData[count] = b;
                    count++;
                }
                lastByte = b;
            }
        } else {
            //read up to end of string or next delimiter
            do {
                if (isString) {
                    if (data[end] == ')' && !ObjectUtils.isEscaped(data, end)) {
                        break;
                    }
                } else if (data[end] == 32 || data[end] == 10 || data[end] == 13 || data[end] == '/' || data[end] == '>') {
                    break;
                }
                end++;
            } while (end != data.length);

            int newLength = end - valueStart;
            newObjectData = new byte[newLength];
            System.arraycopy(data, valueStart, newObjectData, 0, newLength);
        }

        if (inlineImages) {
            rawObject.setInlineValue(token, TextUtils.toText(newObjectData, false));
        } else {
            rawObject.setRawValue(keyStartRef, newObjectData);
        }

        if (!isReference) {
            i = end - 1;
        }

        return i;
    }

    /**
     * Read an array or string value, which may be given as a reference.
     *
     * @param rawObject  the object to store the data in
     * @param offset     the offset used in main object decode layer
     * @param objectData the data we are decoding (raw bytes)
     * @param entryStart returned if the referenced object cannot be read
     * @param clearRef   if false, resolve any reference and store the value
     * @param nextKeyRef key ref of the value
     * @param resolver   for reference resolution
     * @return the new offset
     */
    public static int readStreamValue(RawObject rawObject, int offset, byte[] objectData,
                                      int entryStart, boolean clearRef, int nextKeyRef, ObjectReader resolver) {

        boolean isRef = false;

        //step along
        int i = offset;

        //skip to start of array, string or reference
        while (true) {
            if (objectData[i] == '[') {
                break;
            }
            if (objectData[i] == '(') {
                isRef = false;
                break;
            }
            if (objectData[i] >= '0' && objectData[i] <= '9') { //allow for /F 629
                isRef = true;
                break;
            }
            i++;
        }

        byte[] data = objectData;
        int start = i, end = i;
        int depth = 0;

        if (isRef) {
            //read object number
            int numberStart = i;
            while (objectData[i] != 10 && objectData[i] != 13 && objectData[i] != 32 && objectData[i] != '/' && objectData[i] != '<' && objectData[i] != '>') {
                i++;
            }
            int refNum = NumberParser.parseInt(numberStart, i, objectData);

            //read generation number
            while (objectData[i] == 10 || objectData[i] == 13 || objectData[i] == 32 || objectData[i] == '/' || objectData[i] == '<') {
                i++;
            }
            int genStart = i;
            while (objectData[i] != 10 && objectData[i] != 13 && objectData[i] != 32 && objectData[i] != '/' && objectData[i] != '<' && objectData[i] != '>') {
                i++;
            }
            int gen = NumberParser.parseInt(genStart, i, objectData);

            while (objectData[i] == 10 || objectData[i] == 13 || objectData[i] == 32 || objectData[i] == '/' || objectData[i] == '<') {
                i++;
            }

            if (objectData[i] != 'R') {
                throw new RuntimeException(MESSAGES[4] + objectData[i] + MESSAGES[7]);
            }

            if (!clearRef) {
                data = resolver.readObjectData(rawObject, resolver.getOffset(refNum, gen), refNum, gen);

                //data lost so ignore
                if (data == null) {
                    rawObject.setFullyResolved(false);
                    if (LogWriter.isOutput()) {
                        LogWriter.writeLog(MESSAGES[6] + rawObject.getObjectRefAsString() + MESSAGES[3]);
                    }
                    return entryStart;
                }

                //skip the object header
                end = 3;
                while (data[end - 1] != 'j' && data[end - 2] != 'b' && data[end - 3] != 'o' && data[end - 3] != '<') {
                    end++;
                }
                while (data[end] == 10 || data[end] == 13 || data[end] == 32) {
                    end++;
                }
                start = end;
            }
        }

        //find matching closing bracket
        while (true) {
            if (end >= data.length) {
                break;
            }
            if (data[end] == '[' || data[end] == '(') {
                depth++;
            } else if (data[end] == ']' || data[end] == ')') {
                depth--;
            }
            if (depth == 0) {
                break;
            }
            end++;
        }

        if (!clearRef) {
            int length = end - start + 1;
            byte[] newObjectData = new byte[length];
            System.arraycopy(data, start, newObjectData, 0, length);

            //this object type is not decrypted
            if (rawObject.getObjectType() != 1113489015) {
                Decryptor decryptor = resolver.getDecryption();
                if (decryptor != null) {
                    try {
                        newObjectData = decryptor.decrypt(newObjectData, rawObject.getObjectRefAsString(), false, null, false, false);
                    } catch (DecryptionException e) {
                        if (LogWriter.isOutput()) {
                            LogWriter.writeLog(MESSAGES[5] + e.getMessage());
                        }
                    }
                }
            }

            rawObject.setTextStreamValue(nextKeyRef, newObjectData);
        }

        if (!isRef) {
            i = end;
        }

        return i;
    }
}
