package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.metadata.TiffTagDataType;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.event.EventListenerList;

/**
 * An image file directory as read from a TIFF file: its entries and the
 * directories its pointer tags lead to.
 */
class ImageFileDirectoryEntry
{
    ArrayList<TiffIfd> _subIFDList;
    TagList _tiffDECollection;
    boolean _numNextIfdOffset;
    /** Where the offset of the next directory was last written. */
    long nextIfdOffsetPosition;
    private EventListenerList listeners = new EventListenerList();

    public ImageFileDirectoryEntry()
    {
    }

    /**
     * Write the directory at the next word boundary of the output, in the
     * output's byte order: the entries, a next directory offset of 0, the
     * values that do not fit in the entries, then the directories the pointer
     * tags lead to. Values are read from the input; a pointer tag whose
     * directory was not read is left out. The entries' valuePosition and
     * nextIfdOffsetPosition tell where the values and the next offset went.
     *
     * @param output the stream to write to.
     * @param input the stream the directory was read from.
     */
    public void writeToStream(ImageOutputStream output, ImageInputStream input) throws IOException
    {
        TiffValueWriter writer = new TiffValueWriter(output,
                output.getByteOrder() == ByteOrder.BIG_ENDIAN ? TiffByteOrder.MAC : TiffByteOrder.PC);
        ArrayList<TiffDirectoryEntry> entries = new ArrayList<TiffDirectoryEntry>();
        ArrayList<TiffValue> values = new ArrayList<TiffValue>();
        ArrayList<TiffTagDataType> types = new ArrayList<TiffTagDataType>();
        ArrayList<TiffIfd> subIfds = new ArrayList<TiffIfd>();
        ArrayList<TiffIfd> unused = new ArrayList<TiffIfd>(_subIFDList);

        _tiffDECollection.sort();
        for (TiffDirectoryEntry entry : _tiffDECollection)
        {
            TiffIfd subIfd = null;
            if (entry.getNewValue() == null
                    && (entry.getDataType() == TiffTagDataType.IFD || TiffIfd.isPointerTag(entry.getTagID())))
            {
                for (TiffIfd candidate : unused)
                {
                    if (candidate.getReferenceTagId() == entry.getTagID().intValue())
                    {
                        subIfd = candidate;
                        break;
                    }
                }
                if (subIfd == null)
                    continue;
                unused.remove(subIfd);
            }
            entries.add(entry);
            subIfds.add(subIfd);
            if (subIfd != null)
            {
                values.add(new UInt(0));
                types.add(entry.getDataType() == TiffTagDataType.IFD ? TiffTagDataType.IFD : TiffTagDataType.LONG);
            }
            else if (entry.getNewValue() != null)
            {
                values.add(entry.getNewValue());
                types.add(entry.getNewType());
            }
            else
            {
                values.add(entry.readValue(new TiffValueReader(input, entry.getByteOrder())));
                types.add(entry.getDataType());
            }
        }

        if ((output.getStreamPosition() & 1) != 0)
            output.write(0);
        long valuesAt = output.getStreamPosition() + 2 + 12L * entries.size() + 4;
        writer.write(new UShort(entries.size()));
        for (int i = 0; i < entries.size(); i++)
        {
            TiffDirectoryEntry entry = entries.get(i);
            int count = TiffDirectoryEntry.countOf(values.get(i));
            int size = count * types.get(i).getSize();
            writer.write(entry.getTagID());
            writer.write(new UShort(types.get(i).getValue()));
            writer.write(new SInt(count));
            if (size > 4)
            {
                entry.valuePosition = valuesAt;
                writer.write(new UInt(valuesAt));
                valuesAt += size + (size & 1);
            }
            else
            {
                entry.valuePosition = output.getStreamPosition();
                TiffDirectoryEntry.writeValue(writer, values.get(i));
                for (int pad = size; pad < 4; pad++)
                    output.write(0);
            }
        }
        nextIfdOffsetPosition = output.getStreamPosition();
        writer.write(new UInt(0));

        for (int i = 0; i < entries.size(); i++)
        {
            int size = TiffDirectoryEntry.countOf(values.get(i)) * types.get(i).getSize();
            if (size > 4)
            {
                TiffDirectoryEntry.writeValue(writer, values.get(i));
                if ((size & 1) != 0)
                    output.write(0);
            }
        }

        for (int i = 0; i < entries.size(); i++)
        {
            if (subIfds.get(i) == null)
                continue;
            if ((output.getStreamPosition() & 1) != 0)
                output.write(0);
            long at = output.getStreamPosition();
            subIfds.get(i).writeToStream(output, input);
            long end = output.getStreamPosition();
            output.seek(entries.get(i).valuePosition);
            writer.write(new UInt(at));
            output.seek(end);
        }
    }

    void fireCodecError(CodecErrorEvent evt)
    {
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
