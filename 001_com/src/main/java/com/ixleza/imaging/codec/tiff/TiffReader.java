/*
 * Parses a TIFF header and walks the linked chain of image file directories. Each directory ends
 * with the offset of the next one, and an offset of 0 ends the chain. load reads the header and
 * builds a value reader in the header's byte order; it then follows the offsets, reading entries
 * into ifdList for every page or for only the requested one. countPages follows the same chain
 * without reading entries. Both record every offset they visit and throw CodecException if one
 * repeats, so a looping file cannot make them run forever.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.metadata.TiffTagDataType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/**
 * Reads the header and the chain of image file directories of a TIFF file.
 */
class TiffReader
{
    /**
     * Holds the results of the latest load and is replaced on each call, so getHeader returns null
     * until a read has run.
     */
    private TiffHeader header;
    private ArrayList<ImageFileDirectoryEntry> ifdList = new ArrayList<ImageFileDirectoryEntry>();
    private EventListenerList listeners = new EventListenerList();
    /**
     * Each directory that load reads is given this listener, which is built around this reader.
     */
    private CodecErrorEventListener errorListener = new ReaderErrorForwarder(this);

    public TiffReader()
    {
    }

    /**
     * Read the directories of all pages.
     */
    public final void readTiff(ImageInputStream stream) throws IOException
    {
        load(stream, -1);
    }

    /**
     * Read the directory of one page.
     */
    public final void readTiff(ImageInputStream stream, int frame) throws IOException
    {
        load(stream, frame);
    }

    private final void load(ImageInputStream stream, int frame) throws IOException
    {
        header = TiffHeader.read(stream);
        // A new list, so a second read does not add to the pages of an earlier one; a list already
        // returned by getIFDList keeps its old contents.
        ifdList = new ArrayList<ImageFileDirectoryEntry>();
        TiffValueReader reader = new TiffValueReader(stream, header.getByteOrder());
        HashSet<Long> visited = new HashSet<Long>();
        long offset = header.getFirstIfdOffset();
        // A negative frame runs until offset 0. Otherwise the loop stops after page == frame:
        // frame 2 visits pages 0, 1 and 2 and reads only page 2. If the chain is shorter than
        // that, ifdList stays empty.
        for (int page = 0; offset != 0 && (frame < 0 || page <= frame); page++)
        {
            // add returns false when the offset is already in the set.
            if (!visited.add(offset))
                throw new CodecException("The chain of image file directories loops.");
            if (frame < 0 || frame == page)
            {
                // Earlier reads and nextIfdOffset have moved the stream, so it must go back to the
                // directory start before readEntries.
                stream.seek(offset);
                TiffIfd ifd = new TiffIfd(new UShort(0));
                ifd.addCodecErrorListener(errorListener);
                ifd.readEntries(reader);
                ifdList.add(ifd);
            }
            // nextIfdOffset seeks on its own, so it does not matter where readEntries left the
            // stream.
            offset = nextIfdOffset(reader, offset);
        }
    }

    /**
     * Count the pages of a TIFF file by following its chain of directories.
     */
    public static int countPages(ImageInputStream stream) throws IOException
    {
        TiffHeader header = TiffHeader.read(stream);
        TiffValueReader reader = new TiffValueReader(stream, header.getByteOrder());
        HashSet<Long> visited = new HashSet<Long>();
        int pages = 0;
        for (long offset = header.getFirstIfdOffset(); offset != 0; offset = nextIfdOffset(reader, offset))
        {
            if (!visited.add(offset))
                throw new CodecException("The chain of image file directories loops.");
            pages++;
        }
        return pages;
    }

    private static long nextIfdOffset(TiffValueReader reader, long ifdOffset) throws IOException
    {
        reader.getStream().seek(ifdOffset);
        UShort count = new UShort();
        TiffValueReader.throwOnEOF(reader.read(count));
        // A directory is a 2-byte entry count, then that many 12-byte entries, then the 4-byte
        // next offset. A count of 10 at offset 8 puts the next offset at 8 + 2 + 120 = 130. The
        // 12L keeps this arithmetic in long.
        reader.getStream().seek(ifdOffset + 2 + 12L * count.intValue());
        UInt next = new UInt();
        TiffValueReader.throwOnEOF(reader.read(next));
        // UInt masks to 32 bits, so the offset is never negative.
        return next.longValue();
    }

    public final TiffHeader getHeader()
    {
        return header;
    }

    /**
     * Returns the live list, which the next load replaces rather than clears.
     */
    public final List<ImageFileDirectoryEntry> getIFDList()
    {
        return ifdList;
    }

    /**
     * Read the four-byte value field of a directory entry.
     *
     * @return the offset of the value when it does not fit in four bytes,
     *         the value itself when the count is 1, else the four bytes as a
     *         32-bit integer in the byte order.
     */
    public static int getFourBytes(TiffValueReader reader, TiffTagDataType type, int count, TiffByteOrder byteOrder)
            throws IOException
    {
        UByteArray field = new UByteArray(4);
        TiffValueReader.throwOnEOF(reader.read(field));
        byte[] bytes = field.getBytes();
        // This path is taken for a null type, for any count other than 1, and for types wider than
        // four bytes. It also covers two SHORTs, which come back as one 32-bit value. For count 1
        // of SHORT in big-endian order, bytes 01 02 give 258 below.
        if (type == null || count != 1 || type.getSize() > 4)
        {
            SInt raw = new SInt();
            SInt.fromBytes(raw, bytes, 0, 4, byteOrder);
            return raw.intValue();
        }
        switch (type)
        {
        case SBYTE:
            // Sign-extended, so byte 0xFF gives -1.
            return bytes[0];
        case SHORT:
            UShort ushort = new UShort();
            UShort.fromBytes(ushort, bytes, 0, 2, byteOrder);
            return ushort.intValue();
        case SSHORT:
            SShort sshort = new SShort();
            SShort.fromBytes(sshort, bytes, 0, 2, byteOrder);
            return sshort.intValue();
        // LONG is decoded through SInt like SLONG, so a value of 2^31 or more comes back negative.
        case LONG:
        case SLONG:
        case FLOAT:
        case IFD:
            SInt sint = new SInt();
            SInt.fromBytes(sint, bytes, 0, 4, byteOrder);
            return sint.intValue();
        default: // BYTE, ASCII, UNDEFINED
            // Masked to 0..255, so byte 0xFF gives 255.
            return bytes[0] & 0xFF;
        }
    }

    void fireCodecError(CodecErrorEvent evt)
    {
        Object[] listeners = this.listeners.getListenerList();
        // EventListenerList keeps class and listener pairs in one flat array, so the loop steps
        // back two at a time from the last pair. Listeners are called in reverse order of adding.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == CodecErrorEventListener.class)
            {
                ((CodecErrorEventListener) listeners[i + 1]).codecErrorEventOccurred(evt);
            }
        }
    }

    public final void addCodecErrorListener(CodecErrorEventListener listener)
    {
        listeners.add(CodecErrorEventListener.class, listener);
    }

    public final void removeCodecErrorListener(CodecErrorEventListener listener)
    {
        listeners.remove(CodecErrorEventListener.class, listener);
    }
}
