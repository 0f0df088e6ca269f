/*
 * Gives one TIFF page read access to its tags and lets it be copied into another file. getTags and
 * getExifTags read entry values from the stream held by the reader, following the EXIF (34665) and
 * GPS (34853) pointer tags and the interoperability sub-directory (40965). write copies the
 * directory and then the image data blocks named by the tag pairs in dataTags, and patches the
 * offsets in the copy. A writer calls write for each page in turn and then writeEnd on the page
 * written last, since write points every next-directory offset at the end of the data just
 * written.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.metadata.ExifCollection;
import com.ixleza.imaging.metadata.ExifTagIfd;
import com.ixleza.imaging.metadata.TiffTag;
import com.ixleza.imaging.metadata.TiffTagCollection;
import com.ixleza.imaging.metadata.TiffTagDataType;
import com.ixleza.imaging.metadata.internals.InternalExifTag;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.event.EventListenerList;

/**
 * A page of a TIFF file: its image file directory and the stream it was read
 * from. Writing it copies the directory and the image data it points to.
 */
public class TiffDirectory
{
    /** Pairs of tags: offsets of image data blocks and their byte counts. */
    private static final int[] dataTags = new int[] {
        273, 279, // StripOffsets, StripByteCounts
        324, 325, // TileOffsets, TileByteCounts
        513, 514  // JPEGInterchangeFormat, JPEGInterchangeFormatLength
    };

    private TiffValueReader reader;
    private ImageFileDirectoryEntry ifd;
    private EventListenerList listeners = new EventListenerList();

    TiffDirectory(TiffValueReader reader, ImageFileDirectoryEntry ifd)
    {
        this.reader = reader;
        this.ifd = ifd;
        ifd.addCodecErrorListener(new DirectoryErrorForwarder(this));
    }

    public final ImageInputStream getStream()
    {
        return reader.getStream();
    }

    /**
     * Read the tags of the directory with their values.
     *
     * @return the tags, in the order of the file.
     */
    public final TiffTagCollection getTags() throws IOException
    {
        TiffTagCollection tags = new TiffTagCollection();
        for (TiffDirectoryEntry entry : ifd._tiffDECollection)
        {
            // Each entry gets its own reader in that entry's byte order over the shared stream;
            // readValue may seek that stream, so its position is not kept across getTags.
            TiffValue value = entry.readValue(new TiffValueReader(reader.getStream(), entry.getByteOrder()));
            tags.add(new TiffTag(entry.getTagID().intValue(), value, entry.getDataType()));
        }
        return tags;
    }

    /**
     * Read the tags of the EXIF, GPS and interoperability directories that
     * the directory points to.
     *
     * @return the tags; empty if the directory has no EXIF data.
     */
    public final ExifCollection getExifTags() throws IOException
    {
        ExifCollection tags = new ExifCollection();
        readExifTags(tags, 34665, ExifTagIfd.EXIF);
        readExifTags(tags, 34853, ExifTagIfd.GPS);
        return tags;
    }

    private void readExifTags(ExifCollection tags, int pointerTag, ExifTagIfd kind) throws IOException
    {
        // Without the pointer tag there is no sub-directory of that kind and tags is left
        // unchanged, so a file with EXIF data but no GPS data yields only EXIF tags.
        TiffDirectoryEntry pointer = ifd._tiffDECollection.lookupTag(pointerTag);
        if (pointer == null)
            return;
        TiffValueReader valueReader = new TiffValueReader(reader.getStream(), pointer.getByteOrder());
        TiffIfd exifIfd = new TiffIfd(pointer.getTagID());
        exifIfd.addCodecErrorListener(new DirectoryErrorForwarder(this));
        // The offset is held as a signed int; the mask reads it as unsigned 32-bit, so -2147483648
        // becomes 2147483648.
        valueReader.getStream().seek(pointer.getOffset().longValue() & 0xFFFFFFFFL);
        exifIfd.readEntries(valueReader);
        addExifTags(tags, exifIfd, kind, valueReader);
        // Only sub-directories referenced by tag 40965 are added, as interoperability tags; any
        // others in the list are skipped.
        for (TiffIfd subIfd : exifIfd._subIFDList)
        {
            if (subIfd.getReferenceTagId() == 40965)
                addExifTags(tags, subIfd, ExifTagIfd.INTEROPERABILITY, valueReader);
        }
    }

    private static void addExifTags(ExifCollection tags, TiffIfd exifIfd, ExifTagIfd kind, TiffValueReader valueReader)
            throws IOException
    {
        // All entries are read with the one reader built for the pointer entry, in that entry's
        // byte order.
        for (TiffDirectoryEntry entry : exifIfd._tiffDECollection)
            tags.add(new InternalExifTag(entry.getTagID().intValue(), kind, entry.readValue(valueReader), entry.getDataType()));
    }

    /**
     * Write the directory at the position of the writer, followed by the image
     * data it points to, and point its next directory offset at the end.
     *
     * @param writer writes the output file.
     * @param count the number of directories written to the file.
     */
    final void write(TiffValueWriter writer, int count) throws IOException
    {
        ImageOutputStream out = writer.getStream();
        ImageInputStream in = reader.getStream();
        // The output byte order follows the writer: MAC gives big endian, PC gives little endian.
        out.setByteOrder(writer.getByteOrder().equals(TiffByteOrder.MAC) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // There is one slot per pair in dataTags, so its 6 tags give 3 slots; a slot stays null
        // when either tag of its pair is absent, and later loops skip it.
        long[][] offsets = new long[dataTags.length / 2][];
        long[][] sizes = new long[dataTags.length / 2][];
        for (int i = 0; i < offsets.length; i++)
        {
            TiffDirectoryEntry offsetEntry = ifd._tiffDECollection.lookupTag(dataTags[2 * i]);
            TiffDirectoryEntry sizeEntry = ifd._tiffDECollection.lookupTag(dataTags[2 * i + 1]);
            if (offsetEntry == null || sizeEntry == null)
                continue;
            // An offset or byte count tag may hold one number or an array; toLongs makes both a
            // long array so blocks can be paired by index.
            offsets[i] = toLongs(offsetEntry.readValue(new TiffValueReader(in, offsetEntry.getByteOrder())));
            sizes[i] = toLongs(sizeEntry.readValue(new TiffValueReader(in, sizeEntry.getByteOrder())));
            if (offsets[i].length != sizes[i].length)
                throw new CodecException("Tag " + dataTags[2 * i] + " and tag " + dataTags[2 * i + 1] + " differ in count.");
            // placeholders of the final size, patched once the data is copied
            offsetEntry.setValue(offsets[i].length == 1 ? new UInt(0) : new UIntArray(offsets[i].length), TiffTagDataType.LONG);
        }

        try
        {
            // The directory goes out first with the placeholder offsets, which records the
            // valuePosition of each entry so it can be overwritten below.
            ifd.writeToStream(out, in);

            byte[] buffer = new byte[65536];
            for (int i = 0; i < offsets.length; i++)
            {
                if (offsets[i] == null)
                    continue;
                UIntArray moved = new UIntArray(offsets[i].length);
                for (int j = 0; j < offsets[i].length; j++)
                {
                    // Each block starts at an even position; at position 1001 one zero byte is
                    // written and the block starts at 1002.
                    if ((out.getStreamPosition() & 1) != 0)
                        out.write(0);
                    moved.setAt(j, new UInt(out.getStreamPosition()));
                    in.seek(offsets[i][j]);
                    // The block is copied in reads of at most 65536 bytes; a 100000-byte strip
                    // takes at least two reads, 65536 then 34464, and a read may return fewer.
                    for (long left = sizes[i][j]; left > 0;)
                    {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n <= 0)
                            throw new CodecException("The image data of tag " + dataTags[2 * i] + " ends before its byte count.");
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                }
                long end = out.getStreamPosition();
                // Goes back to the placeholder and writes the new offsets in the same shape, one
                // UInt for a single block or an array, then returns to the end so the next block
                // is appended.
                out.seek(ifd._tiffDECollection.lookupTag(dataTags[2 * i]).valuePosition);
                if (moved.length() == 1)
                    writer.write(moved.getAt(0));
                else
                    writer.write(moved, 0, moved.length());
                out.seek(end);
            }
        }
        finally
        {
            // The replacement values are cleared even when copying fails, so the entries again
            // write the values read from the source.
            for (int i = 0; i < offsets.length; i++)
            {
                if (offsets[i] != null)
                    ifd._tiffDECollection.lookupTag(dataTags[2 * i]).setValue(null, null);
            }
        }

        // The end is padded to an even position, and the next-directory offset is pointed at it,
        // where the next page will be written; writeEnd later overwrites it with 0 for the page
        // written last.
        if ((out.getStreamPosition() & 1) != 0)
            out.write(0);
        long end = out.getStreamPosition();
        out.seek(ifd.nextIfdOffsetPosition);
        writer.write(new UInt(end));
        out.seek(end);
    }

    /**
     * Mark the directory written last as the last of the file.
     */
    final void writeEnd(TiffValueWriter writer) throws IOException
    {
        ImageOutputStream out = writer.getStream();
        long end = out.getStreamPosition();
        out.seek(ifd.nextIfdOffsetPosition);
        writer.write(new UInt(0));
        out.seek(end);
    }

    private static long[] toLongs(TiffValue value)
    {
        // A single number gives a one-element array; any other value is cast to TiffArray.
        if (value instanceof TiffNumber)
            return new long[] { ((TiffNumber) value).longValue() };
        TiffArray<?> array = (TiffArray<?>) value;
        long[] result = new long[array.length()];
        for (int i = 0; i < result.length; i++)
            result[i] = array.getAt(i).longValue();
        return result;
    }

    void fireCodecError(CodecErrorEvent evt)
    {
        // getListenerList holds pairs of class and listener; stepping back by 2 from the end
        // notifies the listeners added last first.
        Object[] listeners = this.listeners.getListenerList();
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
