package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PdfNumber2 implements PdfWritable
{
    private double value;
    private boolean integer;
    private int precision = PdfObjectWriter.getOutputPrecision();
    private static final String ERROR_PREFIX = decode("");

    /**
     * Decodes a string literal stored XOR-encoded in the class file.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Constructs a number with default value = 0, and the integer = false
     */
    public PdfNumber2()
    {
        this.value = 0;
        this.integer = false;
    }

    /**
     * Constructs a number for an integer type
     * @param value the value of the data held
     */
    public PdfNumber2(int value)
    {
        this.value = value;
        this.integer = true;
    }

    /**
     * Constructs a number for a double type
     * @param value the value of the data held
     */
    public PdfNumber2(double value)
    {
        this.value = value;
        this.integer = false;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Can't equal null
        if (obj == null) {
            return false;
        }
        // If we have another Double, encapsulate in PdfNumber2
        if ((obj instanceof Double)) {
            return equals(new PdfNumber2(((Double)obj).doubleValue()));
        }
        // If we have another Integer, encapsulate in PdfNumber2
        if ((obj instanceof Integer)) {
            return equals(new PdfNumber2(((Integer)obj).intValue()));
        }
        // Can't equal non-PdfNumber2
        if (!(obj instanceof PdfNumber2)) {
            return false;
        }
        // Both are PdfNumber2's, compare values as best we can
        PdfNumber2 that = (PdfNumber2)obj;
        // Cheap test to see if we can compare values as integers
        if ((isInt()) && (that.isInt())) {
            return that.getIValue() == getIValue();
        }
        // This is an integer and that is a double
        if (isInt()) {
            return getIValue() == that.getValue();
        }
        // This is a double and that is an integer, compare as double
        if (that.isInt()) {
            return getValue() == that.getValue();
        }
        // Both values are double, so compare as double
        return getValue() == that.getValue();
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    /**
     * Gets the integer version of the stored value.
     * @return the value as an integer
     */
    public final int getIValue()
    {
        return (int)this.value;
    }

    /**
     * Sets the integer value.
     * @param value int number
     */
    public final void setIValue(int value)
    {
        this.value = value;
        this.integer = true;
    }

    /**
     * Gets the double version of the stored value
     * @return the value as a double
     */
    public final double getValue()
    {
        return this.value;
    }

    /**
     * Sets a double value.
     * @param value double number
     */
    public final void setValue(double value)
    {
        this.value = value;
        this.integer = false;
    }

    /**
     * Gets a value indicating if this number is an integer
     * @return a boolean indicating whether this value is a integer
     */
    public final boolean isInt()
    {
        return this.integer;
    }

    public final int getPrecision()
    {
        return this.precision;
    }

    public final void setPrecision(int value)
    {
        this.precision = value;
    }

    @Override
    public void toStream(PdfReference reference, PdfDocumentWriter writer)
    {
        try
        {
            PdfProperty2 prop = PdfDictionary2.getEmptyProperty();
            if (writer.hasReference(this))
            {
                reference = writer.getReference(this);
                PdfObjectWriter.writeReferenceDefinitionBegin(this, reference, writer);
            }
            if (this.integer)
            {
                PdfObjectWriter.intWriter(getIValue(), reference, writer, prop);
            }
            else
            {
                PdfObjectWriter.doubleWriter(getValue(), reference, writer, getPrecision());
            }
            if (writer.hasReference(this)) {
                PdfObjectWriter.writeReferenceDefinitionEnd(this, reference, writer);
            }
        }
        catch (IOException e)
        {
            throw new PdfException(ERROR_PREFIX + e.getMessage());
        }
    }
}
