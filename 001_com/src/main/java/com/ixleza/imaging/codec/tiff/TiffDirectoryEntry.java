package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.metadata.TiffTagDataType;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * One 12-byte entry of an image file directory: tag, type, count and the
 * value itself when it fits in four bytes, otherwise the offset of the value.
 */
class TiffDirectoryEntry
{
    private UShort tagID;
    private UShort type;
    private SInt count;
    private SInt offset;
    private TiffByteOrder byteOrder;
    private TiffValue newValue;
    private TiffTagDataType newType;
    /** Where the value (or its offset) was last written. */
    long valuePosition;
    /** The type is unknown or the count negative. */
    boolean invalid;

    /**
     * @param offset the offset of the value, or for a count of 1 the value
     *               itself, or for a count over 1 the four bytes of the values.
     * @param byteOrder the byte order mark of the file the entry was read from.
     */
    public TiffDirectoryEntry(UShort tagID, UShort type, SInt count, int offset, UShort byteOrder)
    {
        this.tagID = tagID;
        this.type = type;
        this.count = count;
        this.offset = new SInt(offset);
        this.byteOrder = byteOrder.intValue() == TiffByteOrder.MAC.getValue() ? TiffByteOrder.MAC : TiffByteOrder.PC;
        invalid = TiffTagDataType.fromTiffNumber(type) == null || count.intValue() < 0;
    }

    public final UShort getTagID()
    {
        return tagID;
    }

    public final UShort getType()
    {
        return type;
    }

    public final TiffTagDataType getDataType()
    {
        return TiffTagDataType.fromTiffNumber(type);
    }

    public final int getCount()
    {
        return count.intValue();
    }

    public final TiffNumber getOffset()
    {
        return offset;
    }

    public final TiffByteOrder getByteOrder()
    {
        return byteOrder;
    }

    private long getValueSize()
    {
        return (long) count.intValue() * getDataType().getSize();
    }

    /**
     * @return true if the value does not fit in the entry and is stored at the offset.
     */
    public final boolean hasOffsetValue()
    {
        return getValueSize() > 4;
    }

    /**
     * @return the size of the value stored at the offset, padded to a word boundary.
     */
    public final int getOffsetValueSize()
    {
        int size = (int) getValueSize();
        return size + (size & 1);
    }

    /**
     * Replace the value that is written in place of the one read.
     *
     * @param value the value, or null to write the value read again.
     * @param type the type of the value.
     */
    final void setValue(TiffValue value, TiffTagDataType type)
    {
        newValue = value;
        newType = value == null ? null : type;
    }

    final TiffValue getNewValue()
    {
        return newValue;
    }

    final TiffTagDataType getNewType()
    {
        return newType;
    }

    /**
     * Read the value of the entry.
     *
     * @param reader reads the file the entry comes from, in its byte order.
     * @return a number for one number, an array for several, a byte array for
     *         BYTE, SBYTE, UNDEFINED and ASCII.
     * @throws CodecException if the value lies beyond the end of the file.
     */
    public final TiffValue readValue(TiffValueReader reader) throws IOException
    {
        if (hasOffsetValue())
        {
            long at = offset.longValue() & 0xFFFFFFFFL;
            long length = reader.getStream().length();
            if (length >= 0 && at + getValueSize() > length)
                throw new CodecException("The value of tag " + tagID + " lies beyond the end of the file.");
            reader.getStream().seek(at);
            return readValues(reader, getDataType(), count.intValue());
        }
        byte[] bytes = new byte[4];
        TiffNumber.putBytes(offset.longValue(), bytes, 0, count.intValue() == 1 ? getDataType().getSize() : 4, byteOrder);
        MemoryCacheImageInputStream stream = new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
        try
        {
            return readValues(new TiffValueReader(stream, byteOrder), getDataType(), count.intValue());
        }
        finally
        {
            stream.close();
        }
    }

    private static TiffValue readValues(TiffValueReader reader, TiffTagDataType type, int n) throws IOException
    {
        switch (type)
        {
        case SBYTE:
            SByteArray sbytes = new SByteArray(n);
            TiffValueReader.throwOnEOF(reader.read(sbytes));
            return sbytes;
        case SHORT:
            if (n == 1)
            {
                UShort value = new UShort();
                TiffValueReader.throwOnEOF(reader.read(value));
                return value;
            }
            UShortArray ushorts = new UShortArray(n);
            TiffValueReader.throwOnEOF(reader.read(ushorts));
            return ushorts;
        case SSHORT:
            if (n == 1)
            {
                SShort value = new SShort();
                TiffValueReader.throwOnEOF(reader.read(value));
                return value;
            }
            SShortArray sshorts = new SShortArray(n);
            TiffValueReader.throwOnEOF(reader.read(sshorts));
            return sshorts;
        case LONG:
        case IFD:
            if (n == 1)
            {
                UInt value = new UInt();
                TiffValueReader.throwOnEOF(reader.read(value));
                return value;
            }
            UIntArray uints = new UIntArray(n);
            TiffValueReader.throwOnEOF(reader.read(uints));
            return uints;
        case SLONG:
            if (n == 1)
            {
                SInt value = new SInt();
                TiffValueReader.throwOnEOF(reader.read(value));
                return value;
            }
            SIntArray sints = new SIntArray(n);
            TiffValueReader.throwOnEOF(reader.read(sints));
            return sints;
        case RATIONAL:
            if (n == 1)
            {
                URat value = new URat();
                TiffValueReader.throwOnEOF(reader.read(value));
                return value;
            }
            URatArray urats = new URatArray(n);
            TiffValueReader.throwOnEOF(reader.read(urats));
            return urats;
        case SRATIONAL:
            if (n == 1)
            {
                SRat value = new SRat();
                TiffValueReader.throwOnEOF(reader.read(value));
                return value;
            }
            SRatArray srats = new SRatArray(n);
            TiffValueReader.throwOnEOF(reader.read(srats));
            return srats;
        case FLOAT:
            if (n == 1)
            {
                SingleF value = new SingleF();
                TiffValueReader.throwOnEOF(reader.read(value));
                return value;
            }
            SingleFArray singles = new SingleFArray(n);
            TiffValueReader.throwOnEOF(reader.read(singles));
            return singles;
        case DOUBLE:
            if (n == 1)
            {
                DoubleF value = new DoubleF();
                TiffValueReader.throwOnEOF(reader.read(value));
                return value;
            }
            DoubleFArray doubles = new DoubleFArray(n);
            TiffValueReader.throwOnEOF(reader.read(doubles));
            return doubles;
        default: // BYTE, ASCII, UNDEFINED
            UByteArray ubytes = new UByteArray(n);
            TiffValueReader.throwOnEOF(reader.read(ubytes));
            return ubytes;
        }
    }

    /**
     * Write a value as read by readValue.
     */
    static void writeValue(TiffValueWriter writer, TiffValue value) throws IOException
    {
        if (value instanceof UByteArray)
            writer.write((UByteArray) value, 0, ((UByteArray) value).length());
        else if (value instanceof SByteArray)
            writer.write((SByteArray) value, 0, ((SByteArray) value).length());
        else if (value instanceof UShortArray)
            writer.write((UShortArray) value, 0, ((UShortArray) value).length());
        else if (value instanceof SShortArray)
            writer.write((SShortArray) value, 0, ((SShortArray) value).length());
        else if (value instanceof UIntArray)
            writer.write((UIntArray) value, 0, ((UIntArray) value).length());
        else if (value instanceof SIntArray)
            writer.write((SIntArray) value, 0, ((SIntArray) value).length());
        else if (value instanceof URatArray)
            writer.write((URatArray) value, 0, ((URatArray) value).length());
        else if (value instanceof SRatArray)
            writer.write((SRatArray) value, 0, ((SRatArray) value).length());
        else if (value instanceof SingleFArray)
            writer.write((SingleFArray) value, 0, ((SingleFArray) value).length());
        else if (value instanceof DoubleFArray)
            writer.write((DoubleFArray) value, 0, ((DoubleFArray) value).length());
        else if (value instanceof UShort)
            writer.write((UShort) value);
        else if (value instanceof SShort)
            writer.write((SShort) value);
        else if (value instanceof UInt)
            writer.write((UInt) value);
        else if (value instanceof SInt)
            writer.write((SInt) value);
        else if (value instanceof URat)
            writer.write((URat) value);
        else if (value instanceof SRat)
            writer.write((SRat) value);
        else if (value instanceof SingleF)
            writer.write((SingleF) value);
        else if (value instanceof DoubleF)
            writer.write((DoubleF) value);
        else
            throw new IllegalArgumentException();
    }

    /**
     * @return the number of values in a value as read by readValue.
     */
    static int countOf(TiffValue value)
    {
        return value instanceof TiffArray ? ((TiffArray<?>) value).length() : 1;
    }
}
