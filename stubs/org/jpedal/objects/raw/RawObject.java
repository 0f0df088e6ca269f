// Stands in for JPedal's org.jpedal.objects.raw.RawObject, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.raw;

import java.util.HashMap;
import java.util.Map;

/**
 * A PDF object read from the file: its values kept by key.
 */
public class RawObject {

    protected static boolean debug;

    private final String ref;

    private int keyID;

    private boolean fullyResolved = true;

    private final Map<Integer, Object> values = new HashMap<>();

    private final Map<Object, String> inlineValues = new HashMap<>();

    public RawObject(final String ref) {
        this.ref = ref;
    }

    public RawObject(final int objectRef, final int generation) {
        this(objectRef + " " + generation + " R");
    }

    public String getObjectRefAsString() {
        return ref;
    }

    public void setFullyResolved(final boolean fullyResolved) {
        this.fullyResolved = fullyResolved;
    }

    public void setKeyID(final int keyID) {
        this.keyID = keyID;
    }

    public int getObjectType() {
        return keyID;
    }

    public int getTypeId() {
        return -1;
    }

    /**
     * Every object counts as direct here, while an object parsed by JPedal reports true when it
     * stands for an indirect reference.
     */
    public boolean isReference() {
        return false;
    }

    public boolean containsArrays(final int keyID) {
        return false;
    }

    public void setStatus(final int keyID, final boolean status) {
        values.put(keyID, status);
    }

    public RawObject getDictionary(final int key) {
        return (RawObject) values.get(key);
    }

    public void setDictionary(final int key, final RawObject value) {
        values.put(key, value);
    }

    public int getValue(final int key) {
        final Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : -1;
    }

    public void setValue(final int key, final int value) {
        values.put(key, value);
    }

    public int setConstant(final int key, final int value) {
        values.put(key, value);
        return -1;
    }

    public int getConstant(final int key) {
        return getValue(key);
    }

    public int parseNumber(final int key, final int start, final int length, final byte[] raw) {
        return -1;
    }

    public KeyArray getKeyArray(final int key) {
        return (KeyArray) values.get(key);
    }

    public double[] getDoubleArray(final int key) {
        return (double[]) values.get(key);
    }

    public void setDoubleArray(final int key, final double[] value) {
        values.put(key, value);
    }

    public int[] getIntArray(final int key) {
        return (int[]) values.get(key);
    }

    public void setIntArray(final int key, final int[] value) {
        values.put(key, value);
    }

    public float[] getFloatArray(final int key) {
        return (float[]) values.get(key);
    }

    public void setFloatArray(final int key, final float[] value) {
        values.put(key, value);
    }

    public void setStringArray(final int key, final byte[][] value) {
        values.put(key, value);
    }

    public byte[][] getByteArrays(final int key) {
        return (byte[][]) values.get(key);
    }

    public void setByteArrays(final int key, final byte[][] value) {
        values.put(key, value);
    }

    public void setData(final int key, final byte[] data) {
        values.put(key, data);
    }

    public void setDataCopy(final int key, final byte[] data) {
        values.put(key, data == null ? null : data.clone());
    }

    public int getDataLength(final int key) {
        final Object data = values.get(key);
        return data instanceof byte[] ? ((byte[]) data).length : 0;
    }

    /** stores the raw bytes of a value */
    public void setRawValue(final int key, final byte[] data) {
        values.put(key, data);
    }

    /** stores a text or array value */
    public void setTextStreamValue(final int key, final byte[] data) {
        values.put(key, data);
    }

    /** stores a value of an inline image, keyed by its token */
    public void setInlineValue(final Object token, final String value) {
        inlineValues.put(token, value);
    }

    public String getTextString(final int key) {
        final Object data = values.get(key);
        return data instanceof byte[] ? org.jpedal.utils.TextUtils.toText((byte[]) data, false) : null;
    }

    public String getName(final int key) {
        return getTextString(key);
    }

    public String getString(final int key, final int mode) {
        return getTextString(key);
    }
}
