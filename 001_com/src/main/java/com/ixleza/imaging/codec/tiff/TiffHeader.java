package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecException;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 8-byte header of a TIFF file: byte order, the number 42 and the offset of the first image file directory.
 */
class TiffHeader
{
    private TiffByteOrder byteOrder = TiffByteOrder.PC;
    private long firstIfdOffset = 8;

    public TiffHeader()
    {
    }

    public final TiffByteOrder getByteOrder()
    {
        return byteOrder;
    }

    public final long getFirstIfdOffset()
    {
        return firstIfdOffset;
    }

    public final void setFirstIfdOffset(int offset)
    {
        firstIfdOffset = offset & 0xFFFFFFFFL;
    }

    public final void write(TiffValueWriter writer) throws IOException
    {
        writer.write(new UShort(byteOrder.getValue()));
        writer.write(new UShort(42), byteOrder);
        writer.write(new UInt(firstIfdOffset), byteOrder);
    }

    /**
     * Read the header at the start of a stream.
     *
     * @throws CodecException if the stream does not start with a TIFF header.
     */
    static TiffHeader read(ImageInputStream stream) throws IOException
    {
        TiffHeader header = new TiffHeader();
        stream.seek(0);
        TiffValueReader reader = new TiffValueReader(stream, TiffByteOrder.PC);
        UShort mark = new UShort();
        TiffValueReader.throwOnEOF(reader.read(mark));
        if (mark.intValue() == TiffByteOrder.MAC.getValue())
            header.byteOrder = TiffByteOrder.MAC;
        else if (mark.intValue() != TiffByteOrder.PC.getValue())
            throw new CodecException("Not a TIFF file: unknown byte order mark.");
        reader.setByteOrder(header.byteOrder);
        UShort magic = new UShort();
        TiffValueReader.throwOnEOF(reader.read(magic));
        if (magic.intValue() != 42)
            throw new CodecException("Not a TIFF file: the header does not hold 42.");
        UInt offset = new UInt();
        TiffValueReader.throwOnEOF(reader.read(offset));
        header.firstIfdOffset = offset.longValue();
        return header;
    }
}
