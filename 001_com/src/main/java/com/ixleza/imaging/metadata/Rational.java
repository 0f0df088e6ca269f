package com.ixleza.imaging.metadata;

/**
 * Represents a Rational value in a Exif Tag
 */
public class Rational {

    private int numerator;
    private int denominator;

    public Rational(int numerator, int denominator) {

        this.numerator = numerator;
        this.denominator = denominator;

        if (this.denominator < 0) {
            this.denominator *= -1;
            this.numerator *= -1;
        }
    }

    /**
     * Gets the numerator.
     */
    public int getNumerator() {
        return numerator;
    }

    public void setNumerator(int value) {
        numerator = value;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int value) {
        if (value == 0) {
            throw new IllegalArgumentException(messages[0]);
        }
        denominator = value;
        if (denominator < 0) {
            denominator *= -1;
            numerator *= -1;
        }
    }

    /**
     * Gets a value that indicates the sign of the rational number.
     * 
     * @return true if the numerator is negative
     */
    public boolean isNegative() {
        return numerator < 0;
    }

    /**
     * Converts the rational number to a string.
     * 
     * @return The numerator followed by the denominator.
     */
    public String toString() {
        return numerator + "/" + denominator; //$NON-NLS-1$
    }

    /**
     * Parses a rational number from a string.
     * 
     * @return The parsed rational number.
     */
    public static Rational parse(String value) {
        if (value == null) {
            throw new IllegalArgumentException(messages[2]);
        }
        String[] parts = value.split("/"); //$NON-NLS-1$

        if (parts.length != 2) {
            throw new IllegalArgumentException(messages[1]);
        }

        int numerator = Integer.parseInt(parts[0]);
        int denominator = Integer.parseInt(parts[1]);

        return new Rational(numerator, denominator);
    }

    /**
     * Creates a rational number with no value.
     */
    public static Rational empty() {
        return new Rational(0, 1);
    }

    /**
     * Determines whether two Rational instances have the same value.
     * 
     * @param obj
     *            The Rational instance to compare.
     * @return true if both represent the same value
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null || !obj.getClass().equals(this.getClass()))
            return false;
        Rational compare = (Rational) obj;
        if (compare.getNumerator() == this.numerator
                && compare.getDenominator() == this.denominator) {
            result = true;
        } else {
            // Compare the result.
            result = (long) compare.getNumerator() * (long) this.denominator == (long) compare
                    .getDenominator()
                    * (long) this.numerator;
        }
        return result;
    }

    /**
     * Converts a double-precision floating-point number to its equivalent
     * rational number.
     * 
     * @param value
     *            The double-precision floating-point number to convert.
     */
    public static Rational fromDouble(double value) {

        // Calculate using a continuous fraction process.
        int previousNumerator = 0;
        int denominator = 0;
        int currentNumerator = 1;
        int previousDenominator = 1;

        int ai;
        double ex = value;
        while (true) {
            ai = (int) ex;
            double remainder = ex - ai;

            // check for overflow
            if ((double) ai * currentNumerator + previousNumerator > 2147483648.0
                    || (double) ai * denominator + previousDenominator > 2147483648.0) {
                break;
            }

            int lastNumerator = currentNumerator;
            currentNumerator = (ai * currentNumerator) + previousNumerator;
            previousNumerator = lastNumerator;

            int lastDenominator = denominator;
            denominator = (ai * denominator) + previousDenominator;

            previousDenominator = lastDenominator;

            if (Math.abs(remainder * 2147483648.0) < 1) {
                break;
            }
            ex = 1 / remainder;
        }

        // Make sure the denominator is not negative.
        if (denominator < 0) {
            currentNumerator = -currentNumerator;
            denominator = -denominator;
        }

        return new Rational(currentNumerator, denominator);
    }

    /**
     * Converts the rational number to its equivalent double-precision floating-point
     * number.
     *
     * @return The numerator divided by the denominator.
     */
    public double toDouble() {
        return (double)numerator / (double)denominator;
    }

    public int hashCode() {
        return this.toString().hashCode();
    }
    private static final String[] messages;

    static {
        String[] temp = { "", "", "" };
        messages = new String[temp.length];
        for (int i = 0; i < temp.length; i++) {
            messages[i] = decode(temp[i]);
        }
    }

    /**
     * Reverses the XOR masking of a stored message.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
