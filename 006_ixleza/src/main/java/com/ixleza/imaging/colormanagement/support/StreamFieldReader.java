/*
 * Reads big-endian integers from an ImageInputStream and fills an object's public fields with them
 * through reflection. Each read overload returns its value in a one-element array and returns
 * false when the stream ends before enough bytes arrive. readType walks the field names in the
 * order given, resolves each through FieldNameResolver and reads it with readPrimitiveElement, or
 * with readArrayField for arrays. The names must follow the byte layout, because each field
 * consumes bytes in turn and a false result stops the walk. Fields already assigned keep their new
 * values when that happens.
 */
package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.FieldNameResolver;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

class StreamFieldReader {

    /**
     * Succeeds only when a single read call returns all eight bytes; value[0] is zeroed first, so
     * a caller sees 0 on failure. For bytes 00 00 00 00 00 00 01 02 the loop shifts left eight
     * bits each step and yields 258.
     */
    public static boolean read(ImageInputStream stream, long[] value) throws IOException {
        byte[] bytes = new byte[8];
        int count = stream.read(bytes, 0, bytes.length);
        value[0] = 0;
        if (count != bytes.length) {
            return false;
        }

        for (int i = 0; i < bytes.length; i++) {
            value[0] = (value[0] << 8) | (bytes[i] & 0xff);
        }

        return true;
    }

    public static boolean read(ImageInputStream stream, int[] value) throws IOException {
        value[0] = 0;
        int b0 = stream.read();
        if (b0 == -1) {
            return false;
        }
        int b1 = stream.read();
        if (b1 == -1) {
            return false;
        }
        int b2 = stream.read();
        if (b2 == -1) {
            return false;
        }
        int b3 = stream.read();
        if (b3 == -1) {
            return false;
        }

        // Each read() result is 0 to 255, so for bytes 01 02 03 04 this gives 0x01020304; a first
        // byte of 0x80 or more sets the sign bit and gives a negative int.
        value[0] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;

        return true;
    }

    public static boolean read(ImageInputStream stream, char[] value) throws IOException {
        value[0] = 0;
        int b0 = stream.read();
        if (b0 == -1) {
            return false;
        }

        int b1 = stream.read();
        if (b1 == -1) {
            return false;
        }

        // Bytes 0x12 and 0x34 give the character 0x1234.
        value[0] = (char) (((b0 << 8) | b1) & 0xFFFF);

        return true;
    }

    public static boolean read(ImageInputStream stream, short[] value) throws IOException {
        value[0] = 0;
        int b0 = stream.read();
        if (b0 == -1) {
            return false;
        }

        int b1 = stream.read();
        if (b1 == -1) {
            return false;
        }

        // The cast keeps the sign, so bytes 0xFF and 0xFE give -2.
        value[0] = (short) (((b0 << 8) | b1) & 0xFFFF);

        return true;
    }

    public static boolean readType(ImageInputStream stream, Object object, String... orderedFields) throws IOException {
        Class<?> sourceType = object.getClass();

        for (String fieldName : orderedFields) {
            try {
                String mappedFieldName = FieldNameResolver.resolveFieldName(sourceType, fieldName);

                // getField finds only public fields, including inherited ones, so the named fields
                // must be public.
                Field field = sourceType.getField(mappedFieldName);
                if (field == null) {
                    throw new IllegalArgumentException(strings[1] + fieldName);
                }

                Class<?> type = field.getType();
                // Fields that are neither one of the supported integer types nor arrays are
                // skipped without reading any bytes.
                if (isPrimitiveType(type)) {
                    // A one-element array of the field's type serves as a typed holder for
                    // readPrimitiveElement; Array.get boxes the value and field.set unboxes it
                    // into the field.
                    Object array = Array.newInstance(type, 1);
                    if (!readPrimitiveElement(stream, type, array)) {
                        return false;
                    }
                    field.set(object, Array.get(array, 0));
                } else if (isArrayType(type)) {
                    if (!readArrayField(stream, type, field, object)) {
                        return false;
                    }
                }
            } catch (NoSuchFieldException nsfe) {
                // A name that resolves to no public field is reported with its unmapped name.
                throw new IllegalArgumentException(strings[0] + fieldName);
            } catch (IllegalAccessException iae) {
                throw new IllegalArgumentException(strings[2] + fieldName);
            }
        }

        return true;
    }

    /**
     * The field must already hold an array, and its length sets how many elements are read; an
     * int[3] field consumes 12 bytes. An array with a component type that is not a supported
     * integer type returns false before reading, which readType treats like an early end of
     * stream.
     */
    private static boolean readArrayField(ImageInputStream stream, Class<?> type, Field field, Object instance) throws IOException {
        try {
            Object array = field.get(instance);

            Class<?> atype = array.getClass().getComponentType();

            if (!isPrimitiveType(atype)) {
                return false;
            }

            Object element = Array.newInstance(atype, 1);

            for (int i = 0; i < Array.getLength(array); i++) {
                if (!readPrimitiveElement(stream, atype, element)) {
                    return false;
                }

                // If a later element fails, the elements set so far stay in the array.
                Array.set(array, i, Array.get(element, 0));
            }

            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(strings[3] + field.getName());
        }
    }

    private static boolean isArrayType(Class<?> type) {
        return type.isArray();
    }

    /**
     * Only these five integer types count; boolean, float and double fields are skipped by
     * readType, and arrays of them make readArrayField return false.
     */
    private static boolean isPrimitiveType(Class<?> type) {
        return type == byte.class ||
        type == short.class ||
        type == char.class ||
        type == int.class ||
        type == long.class;
    }

    private static boolean readPrimitiveElement(ImageInputStream stream, Class<?> type, Object array) throws IOException {
        if (type == byte.class) {
            int value = stream.read();
            if (value < 0) {
                return false;
            }

            // The int from read() is narrowed, so a byte of 200 is stored as -56.
            Array.setByte(array, 0, (byte)value);
        } else if (type == short.class) {
            short[] valueArray = new short[1];
            if (!read(stream, valueArray)) {
                return false;
            }
            Array.setShort(array, 0, valueArray[0]);
        } else if (type == char.class) {
            char[] valueArray = new char[1];
            if (!read(stream, valueArray)) {
                return false;
            }
            Array.setChar(array, 0, valueArray[0]);
        } else if (type == int.class) {
            int[] valueArray = new int[1];
            if (!read(stream, valueArray)) {
                return false;
            }
            Array.setInt(array, 0, valueArray[0]);
        } else if (type == long.class) {
            long[] valueArray = new long[1];
            if (!read(stream, valueArray)) {
                return false;
            }
            Array.setLong(array, 0, valueArray[0]);
        }

        return true;
    }

    private static final String[] strings;
    // Decodes the message strings used by this class.
    static {
        char[] t0 = "".toCharArray();
        for (int i0 = 0; i0 < t0.length; i0++) {
            switch (i0 % 5) {
                case 0: t0[i0] ^= 96; break;
                case 1: t0[i0] ^= 6; break;
                case 2: t0[i0] ^= 76; break;
                case 3: t0[i0] ^= 22; break;
                default: t0[i0] ^= 34; break;
            }
        }
        String s0 = new String(t0).intern();

        char[] t1 = "".toCharArray();
        for (int i1 = 0; i1 < t1.length; i1++) {
            switch (i1 % 5) {
                case 0: t1[i1] ^= 96; break;
                case 1: t1[i1] ^= 6; break;
                case 2: t1[i1] ^= 76; break;
                case 3: t1[i1] ^= 22; break;
                default: t1[i1] ^= 34; break;
            }
        }
        String s1 = new String(t1).intern();

        char[] t2 = "".toCharArray();
        for (int i2 = 0; i2 < t2.length; i2++) {
            switch (i2 % 5) {
                case 0: t2[i2] ^= 96; break;
                case 1: t2[i2] ^= 6; break;
                case 2: t2[i2] ^= 76; break;
                case 3: t2[i2] ^= 22; break;
                default: t2[i2] ^= 34; break;
            }
        }
        String s2 = new String(t2).intern();

        char[] t3 = "".toCharArray();
        for (int i3 = 0; i3 < t3.length; i3++) {
            switch (i3 % 5) {
                case 0: t3[i3] ^= 96; break;
                case 1: t3[i3] ^= 6; break;
                case 2: t3[i3] ^= 76; break;
                case 3: t3[i3] ^= 22; break;
                default: t3[i3] ^= 34; break;
            }
        }
        String s3 = new String(t3).intern();

        strings = new String[] { s0, s1, s2, s3 };
    }
}
