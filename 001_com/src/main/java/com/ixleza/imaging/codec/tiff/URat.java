/*
 * Unsigned TIFF rational: a non-negative fraction kept as an int numerator and denominator and
 * stored in eight bytes. Setters reject negative input; integral values become n/1, while float
 * and double go through Rational.fromDouble. Numeric getters convert the fraction to a double
 * first and then narrow it. llCopyBytes and fromBytes write and read the two 32-bit halves in the
 * given byte order, numerator first.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.metadata.Rational;

public class URat extends TiffNumber implements Comparable<URat> {

    /**
     * Starts as 0/0, but every constructor either replaces it or resets it, so a new URat never
     * keeps that value.
     */
    Rational value = new Rational(0, 0);
    public final static int MIN_VALUE = 0;
    public final static Rational MAX_VALUE = new Rational(Integer.MAX_VALUE, 1);

    public URat() {
        setValue(0);
    }

    public URat(byte number) {
        setValue(number);
    }

    public URat(char number) {
        setValue(number);
    }

    public URat(short number) {
        setValue(number);
    }

    public URat(int number) {
        setValue(number);
    }

    public URat(long number) {
        setValue(number);
    }

    public URat(float number) {
        setValue(number);
    }

    public URat(double number) {
        setValue(number);
    }

    public URat(Rational number) {
        this(number.getNumerator(), number.getDenominator());
    }

    /**
     * The product is taken in long so large halves cannot wrap to a false sign: 50000 * 50000
     * wraps negative in int but is 2500000000 in long. Zero in either half passes, while 3 and -4
     * give -12 and are rejected.
     */
    public URat(int num, int den) {
        if (((long) num * den) < 0) {
            throw new IllegalArgumentException();
        }
        value = new Rational(num, den);
    }

    @Override
    public void setValue(byte number) {
        if (number < 0) {
            throw new IllegalArgumentException();
        }
        value.setNumerator(number);
        value.setDenominator(1);
    }

    @Override
    public void setValue(char number) {
        // char is unsigned, so no sign check is needed.
        value.setNumerator(number);
        value.setDenominator(1);
    }

    @Override
    public void setValue(short number) {
        if (number < 0) {
            throw new IllegalArgumentException();
        }
        value.setNumerator(number);
        value.setDenominator(1);
    }

    @Override
    public void setValue(int number) {
        if (number < 0) {
            throw new IllegalArgumentException();
        }
        value.setNumerator(number);
        value.setDenominator(1);
    }

    @Override
    public void setValue(long number) {
        if (number < 0) {
            throw new IllegalArgumentException();
        }
        value.setNumerator((int) number);
        value.setDenominator(1);
    }

    @Override
    public void setValue(float number) {
        if (number < 0) {
            throw new IllegalArgumentException();
        }

        // Replaces the Rational object instead of updating it in place.
        value = Rational.fromDouble(number);
    }

    @Override
    public void setValue(double number) {
        if (number < 0) {
            throw new IllegalArgumentException();
        }

        value = Rational.fromDouble(number);
    }

    public void setValue(int num, int den) {
        if (((long) num * den) < 0) {
            throw new IllegalArgumentException();
        }
        value.setNumerator(num);
        value.setDenominator(den);
    }

    @Override
    public byte byteValue() {
        // The double is truncated toward zero before narrowing: 7/2 gives 3.5, then 3.
        return (byte) (int) value.toDouble();
    }

    @Override
    public char charValue() {
        return (char) (int) value.toDouble();
    }

    @Override
    public short shortValue() {
        return (short) (int) value.toDouble();
    }

    @Override
    public int intValue() {
        return (int) value.toDouble();
    }

    @Override
    public long longValue() {
        return (long) value.toDouble();
    }

    @Override
    public float floatValue() {
        return (float) value.toDouble();
    }

    @Override
    public double doubleValue() {
        return value.toDouble();
    }

    @Override
    public String toString() {
        return value.toString();
    }

    public Rational toRational()
    {
        return new Rational(value.getNumerator(), value.getDenominator());
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Compares by double value, so 1/2 and 2/4 compare as equal.
     */
    @Override
    public int compareTo(URat o) {
        double diff = value.toDouble() - o.doubleValue();
        if (diff == 0) {
            return 0;
        }
        return diff < 0 ? -1 : 1;
    }

    @Override
    public int getSizeInBytes() {
        // Four bytes for the numerator plus four for the denominator.
        return 8;
    }

    @Override
    protected void llCopyBytes(UByteArray array, TiffByteOrder byteOrder, int destOffset) {
        // Numerator fills destOffset to destOffset + 3 and denominator the next four bytes,
        // matching the eight bytes from getSizeInBytes.
        writeInt(array, byteOrder, destOffset + 0, value.getNumerator());
        writeInt(array, byteOrder, destOffset + 4, value.getDenominator());
    }

    private void writeInt(UByteArray array, TiffByteOrder byteOrder, int offset, int value) {
        byte[] dest = array.getBytes();

        // MAC order writes the most significant byte first, any other order the least significant
        // first: 0x01020304 becomes 01 02 03 04 or 04 03 02 01.
        if (byteOrder.equals(TiffByteOrder.MAC)) {
            dest[offset + 0] = (byte) (value >> 24);
            dest[offset + 1] = (byte) (value >> 16);
            dest[offset + 2] = (byte) (value >> 8);
            dest[offset + 3] = (byte) value;
        } else {
            dest[offset + 3] = (byte) (value >> 24);
            dest[offset + 2] = (byte) (value >> 16);
            dest[offset + 1] = (byte) (value >> 8);
            dest[offset + 0] = (byte) value;
        }
    }

    public static URat fromBytes(byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        URat rat = new URat();
        fromBytes(rat, bytes, offset, length, byteOrder);
        return rat;
    }

    public static int fromBytes(URat rat, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        // Accepts exactly eight bytes lying wholly inside bytes; the return value is the offset
        // just past them, for example 16 for offset 8, so a caller can read the next value from
        // there.
        if (length != rat.getSizeInBytes() || offset < 0 || (offset + length) > bytes.length) {
            throw new IllegalArgumentException();
        }

        UInt num = new UInt();
        UInt den = new UInt();
        UInt.fromBytes(num, bytes, offset + 0, 4, byteOrder);
        UInt.fromBytes(den, bytes, offset + 4, 4, byteOrder);
        // setValue rejects a pair whose product is negative.
        rat.setValue(num.intValue(), den.intValue());
        return offset+length;
    }
}
