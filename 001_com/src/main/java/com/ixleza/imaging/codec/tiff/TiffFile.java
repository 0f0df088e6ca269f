/*
 * Holds a TIFF file as a header plus a list of directories, one per page, read from an image
 * stream and written back to an output stream. Loading runs a TiffReader over the stream to get
 * the header and directory entries, then wraps each entry in a TiffDirectory that reads its values
 * through a TiffValueReader bound to the same stream and the header's byte order. Saving writes
 * the header, every directory in list order, and then asks the last directory to write the end,
 * all through a TiffValueWriter using that byte order. Errors from the reader and the directories
 * go to errorListener, and the file's own errors go to listeners registered here.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.event.EventListenerList;

public class TiffFile {
    /**
     * Set only at the end of load; while it is still false, writeDirectories rewinds the first
     * directory's stream before writing.
     */
    private boolean loaded = false;
    private TiffHeader header;
    private TiffDirectoryCollection images;
    private EventListenerList listeners = new EventListenerList();
    /**
     * One listener, built around this file, shared by the reader and every directory so all their
     * errors are routed the same way.
     */
    private CodecErrorEventListener errorListener = new FileErrorForwarder(this);

    public TiffFile()
    {
        // Runs the license check before creating the empty directory list and a default header;
        // save uses that header's byte order until a load replaces it.
        ImagingProduct.checkLicense();
        images = new TiffDirectoryCollection();
        header = new TiffHeader();
    }

    public final TiffDirectoryCollection getImages()
    {
        return images;
    }

    /**
     * Counts pages without building any directories; a stream that does not begin with a TIFF
     * byte-order mark raises ImageReadException before counting starts.
     */
    public static int getPageCount(ImageInputStream stream) throws ImageReadException, IOException
    {
        if (!TiffFile.checkHeader(stream))
            throw new ImageReadException();
        return TiffReader.countPages(stream);
    }

    private static boolean checkHeader(ImageInputStream stream) throws IOException
    {
        if (stream == null)
            throw new IllegalArgumentException(strings[0]);

        byte[] mark = new byte[4];

        // Reads the first four bytes: two byte-order bytes followed by the 16-bit value 42 in that
        // byte order.
        stream.read(mark);

        // Rewinding makes the check consume nothing, so the page counter and readers start again
        // at offset zero.
        stream.seek(0);

        // "MM" (big-endian) byte order mark followed by 42
        if (mark[0] == (byte) 0x4D &&
                mark[1] == (byte) 0x4D &&
                mark[2] == (byte) 0x00 &&
                mark[3] == (byte) 0x2A)
        {
            return true;
        }

        // "II" (little-endian) byte order mark followed by 42
        if (mark[0] == (byte) 0x49 &&
                mark[1] == (byte) 0x49 &&
                mark[2] == (byte) 0x2A &&
                mark[3] == (byte) 0x00)
        {
            return true;
        }

        return false;
    }

    /**
     * Reads only the given frame's directory, whereas the one-argument overload reads every frame;
     * there the 0 passed to load is ignored.
     */
    public final void read(ImageInputStream stream, int frame) throws IOException
    {
        load(stream, frame, false);
    }

    public final void read(ImageInputStream stream) throws IOException
    {
        load(stream, 0, true);
    }

    private final void load(ImageInputStream stream, int frame, boolean readAllFrames) throws IOException
    {
        // Earlier directories are dropped here, before reading, so a read that throws leaves the
        // list empty while the old header stays.
        images = new TiffDirectoryCollection();
        TiffReader reader = new TiffReader();
        reader.addCodecErrorListener(errorListener);

        if (readAllFrames)
            reader.readTiff(stream);
        else
            reader.readTiff(stream, frame);
        header = reader.getHeader();
        // Built after readTiff because it needs the byte order from the header just read; every
        // directory reads its values through this one reader.
        TiffValueReader valueReader = new TiffValueReader(stream, header.getByteOrder());
        for (ImageFileDirectoryEntry entry : reader.getIFDList())
        {
            TiffDirectory dir = new TiffDirectory(valueReader, entry);
            dir.addCodecErrorListener(errorListener);
            images.add(dir);

        }
        loaded = true;
        return;
    }

    public final void save(String path) throws IOException
    {
        ImageOutputStream stream = new FileImageOutputStream(new File(path));
        save(stream);
        stream.close();
    }

    public final void save(ImageOutputStream stream) throws IOException
    {
        // Uses the loaded header's byte order, or the default header's for a file that was never
        // read.
        TiffValueWriter valueWriter = new TiffValueWriter(stream, header.getByteOrder());
        writeDirectories(valueWriter);
    }


    private final void writeDirectories(TiffValueWriter valueWriter) throws IOException
    {
        // An empty file writes nothing, not even a header; the problem is only reported to this
        // file's listeners at ERROR level.
        if (images.size() == 0)
        {
            fireCodecError(new CodecErrorEvent(this, strings[1], ErrorLevel.ERROR));
            return;
        }

        if (!loaded) images.get(0).getStream().seek(0);

        // The first directory goes at offset 8, right after the 8-byte TIFF header: two byte-order
        // bytes, the value 42 and this 4-byte offset.
        header.setFirstIfdOffset(8);
        header.write(valueWriter);

        for (TiffDirectory directory : images)
        {
            directory.addCodecErrorListener(errorListener);
            // Each directory is told the total page count, and errorListener is registered on it
            // again on every save.
            directory.write(valueWriter, images.size());
        }
        images.get(images.size() - 1).writeEnd(valueWriter);
    }

    protected void fireCodecError(CodecErrorEvent evt)
    {
        // EventListenerList keeps class and listener pairs in one flat array, so the loop steps by
        // two from the last pair and notifies listeners in reverse order of registration.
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

    /**
     * Slot 0 is the message for a null stream in checkHeader, slot 1 the empty-file error.
     */
    private static final String[] strings;

    // Decodes the message table
    static {
        // Each outer pass turns encoded into a char array, XORs every char with a key that cycles
        // with its position mod 5 (the char at position 7 uses the case 2 key) and interns the
        // result into slot. The switch on next then picks what follows: the pass with next -1
        // fills slot 0, the pass with next 0 fills slot 1 and publishes the table to strings.
        String[] table = new String[2];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int remaining = length;
            char[] buffer = chars;
            int done;
            // A one-char string goes straight to the XOR step; any other string first checks
            // whether pos has reached its length, then alternates between decoding one char and
            // checking again.
            if (length == 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 29;
                                break;
                            case 1:
                                key = 96;
                                break;
                            case 2:
                                key = 50;
                                break;
                            case 3:
                                key = 6;
                                break;
                            default:
                                key = 53;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (remaining != 0) {
                            break;
                        }
                        work = buffer;
                        at = remaining;
                    }
                    done = 1;
                    continue;
                }
                if (remaining <= pos) {
                    String decoded = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = decoded;
                            strings = table;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                done = 0;
            }
        }
    }
}
