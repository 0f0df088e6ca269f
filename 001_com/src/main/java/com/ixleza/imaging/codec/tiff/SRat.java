package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.metadata.Rational;

public class SRat extends TiffNumber implements Comparable<SRat> {
    /**
     * The int setters change this object in place, but the float and double setters swap in a new
     * one; toRational hands out a new Rational built from its two parts rather than this field.
     */
    Rational rational = new Rational(0, 0);

    public static final Rational MIN_VALUE = new Rational(Integer.MIN_VALUE, 1);
    public static final Rational MAX_VALUE = new Rational(Integer.MAX_VALUE, 1);

    /**
     * setValue(0) overwrites the 0/0 from the field initializer, so a default SRat is 0/1.
     */
    public SRat() {
        setValue(0);
    }

    public SRat(byte val) {
        setValue(val);
    }

    public SRat(char val) {
        setValue(val);
    }

    public SRat(short val) {
        setValue(val);
    }

    public SRat(int val) {
        setValue(val);
    }

    public SRat(long val) {
        setValue(val);
    }

    public SRat(float val) {
        setValue(val);
    }

    public SRat(double val) {
        setValue(val);
    }

    public SRat(Rational value) {
        this(value.getNumerator(), value.getDenominator());
    }

    public SRat(int numerator, int denominator) {
        rational = new Rational(numerator, denominator);
    }

    @Override
    public void setValue(byte value) {
        rational.setNumerator(value);
        rational.setDenominator(1);
    }

    @Override
    public void setValue(char value) {
        rational.setNumerator(value);
        rational.setDenominator(1);
    }

    @Override
    public void setValue(short value) {
        rational.setNumerator(value);
        rational.setDenominator(1);
    }

    @Override
    public void setValue(int value) {
        rational.setNumerator(value);
        rational.setDenominator(1);
    }

    @Override
    public void setValue(long value) {
        // The cast keeps only the low 32 bits, so 4294967297L is stored as 1/1.
        rational.setNumerator((int)value);
        rational.setDenominator(1);
    }

    @Override
    public void setValue(float value) {
        rational = Rational.fromDouble(value);
    }

    @Override
    public void setValue(double value) {
        rational = Rational.fromDouble(value);
    }

    public void setValue(int numerator, int denominator) {
        rational.setNumerator(numerator);
        rational.setDenominator(denominator);
    }

    @Override
    public byte byteValue() {
        // Goes through the double value, and the cast truncates toward zero: 7/2 gives 3.5, then
        // 3.
        return (byte)rational.toDouble();
    }

    @Override
    public char charValue() {
        return (char)rational.toDouble();
    }

    @Override
    public short shortValue() {
        return (short)rational.toDouble();
    }

    @Override
    public int intValue() {
        return (int)rational.toDouble();
    }

    @Override
    public long longValue() {
        return (long)rational.toDouble();
    }

    @Override
    public float floatValue() {
        return (float)rational.toDouble();
    }

    @Override
    public double doubleValue() {
        return rational.toDouble();
    }

    public Rational toRational() {
        return new Rational(rational.getNumerator(), rational.getDenominator());
    }

    @Override
    public String toString() {
        return rational.toString();
    }

    @Override
    public int hashCode() {
        return rational.hashCode();
    }

    @Override
    public int compareTo(SRat other) {
        // Compares the double values only, so 1/2 and 2/4 give a difference of 0.0 and return 0.
        double diff = rational.toDouble() - other.doubleValue();
        return diff == 0.0 ? 0 : diff < 0.0 ? -1 : 1;
    }

    @Override
    public int getSizeInBytes() {
        // Two 32-bit ints, numerator at offset 0 and denominator at offset 4.
        return 8;
    }

    @Override
    protected void llCopyBytes(UByteArray destination,
                              TiffByteOrder byteOrder, int offset) {
        writeInt(destination, byteOrder, offset + 0,
                 rational.getNumerator());
        writeInt(destination, byteOrder, offset + 4,
                  rational.getDenominator());
    }

    private void writeInt(UByteArray destination,
                           TiffByteOrder byteOrder, int offset, int value) {
        byte[] val = destination.getBytes();
        // MAC writes the most significant byte first and any other order writes it last:
        // 0x01020304 becomes 01 02 03 04 or 04 03 02 01.
        if (byteOrder.equals(TiffByteOrder.MAC))
        {
            val[offset + 0] = (byte)(value >> 24);
            val[offset + 1] = (byte)(value >> 16);
            val[offset + 2] = (byte)(value >> 8);
            val[offset + 3] = (byte)value;
        }
        else
        {
            val[offset + 3] = (byte)(value >> 24);
            val[offset + 2] = (byte)(value >> 16);
            val[offset + 1] = (byte)(value >> 8);
            val[offset + 0] = (byte)value;
        }
    }

    public static SRat fromBytes(byte[] value, int offset,
                                        int length,
                                        TiffByteOrder byteOrder) {
        SRat result = new SRat();

        fromBytes(result, value, offset, length, byteOrder);

        return result;
    }

    public static int fromBytes(SRat result,
                                byte[] value,
                                int offset,
                                int length,
                                TiffByteOrder order) {
        // The length must be exactly 8 and all 8 bytes must lie inside the array; the return value
        // is the position just past the value, ready for the next read.
        if (length != result.getSizeInBytes() ||
            offset < 0 || offset + length > value.length)
            throw new IllegalArgumentException();

        SInt num = new SInt();
        SInt den = new SInt();
        SInt.fromBytes(num, value, offset + 0, 4, order);
        SInt.fromBytes(den, value, offset + 4, 4, order);

        // This mutates the Rational already held by result rather than replacing it.
        result.setValue(num.intValue(), den.intValue());

        return offset + length;
    }
}
