/*
 * Describes one page of a TIFF image: the stream that holds it, the frame index within that
 * stream, its pixel size, pixel format and resolution. The package-private constructor points at a
 * frame of an existing stream. The public constructors encode an image with TiffEncoder into an
 * in-memory TIFF and point at frame 0 of that copy. getSize and getResolution return fresh copies,
 * while the stream is handed out as is.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class TiffPage {

    /**
     * Handed out by getStream without copying, so reading it moves the position seen by every
     * holder.
     */
    private ImageInputStream stream;
    /**
     * Index of the page within stream, never negative; 0 for pages built from an image.
     */
    private int frame;
    private Dpi resolution;
    private Dimension size;
    private PixelFormat pixelFormat;

    /**
     * Stream and frame are checked before anything is stored; size and resolution are copied so
     * later changes to the arguments do not reach this page, while the pixel format is kept by
     * reference.
     */
    TiffPage(ImageInputStream stream, int frame, Dimension requestedSize, PixelFormat pixelFormat, Dpi resolution)
    {
        ImagingProduct.checkLicense();
        if (stream == null)
            throw new IllegalArgumentException(strings[5]);
        if (frame < 0)
            throw new IllegalArgumentException(strings[4]);
        this.stream = stream;
        this.frame = frame;
        this.size = new Dimension(requestedSize);
        this.pixelFormat = pixelFormat;
        // Rebuilds the Dpi from its x, y and units instead of sharing the caller's object.
        this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
    }

    public TiffPage(AtalaImage image) throws IOException
    {
        this(image, TiffCompression.DEFAULT);
    }

    public TiffPage(AtalaImage image, TiffCompression compression) throws IOException
    {
        if (image == null)
            throw new IllegalArgumentException(strings[3]);

        TiffEncoder encoder = new TiffEncoder(compression);
        // Unsupported formats fail before any encoding; the message puts the format between the
        // slot 1 and slot 0 texts.
        if (!encoder.isPixelFormatSupported(image.getPixelFormat()))
        {
            throw new IllegalArgumentException(strings[1] + image.getPixelFormat() + strings[0]);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream mcios = new MemoryCacheImageOutputStream(bytes);
        // Remembers the encoder's flush setting from before this call so the finally block can put
        // it back.
        boolean closeOnFlush = false;
        closeOnFlush = encoder.getFlushStreamOnSave();
        try
        {
            // Flushing is forced on for this save because the byte array is taken right after save
            // returns, and MemoryCacheImageOutputStream keeps written data in its cache until it
            // is flushed.
            if (!closeOnFlush)
                encoder.setFlushStreamOnSave(true);
            encoder.save(mcios, image, null);
        }
        catch (Exception e)
        {
            // Any failure while encoding is reported as an IllegalArgumentException carrying the
            // slot 2 message.
            throw new IllegalArgumentException(strings[2]);
        }
        finally
        {
            // Restores the earlier setting whether save succeeded or not, and only touches it if
            // it changed.
            if (encoder.getFlushStreamOnSave() != closeOnFlush)
                encoder.setFlushStreamOnSave(closeOnFlush);
        }
        // The encoded bytes are wrapped in a new memory-cached input stream, which the page then
        // reads as frame 0.
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes.toByteArray());
        this.stream = new MemoryCacheImageInputStream(bais);
        this.frame = 0;
        this.size = new Dimension(image.getWidth(), image.getHeight());
        this.resolution = image.getResolution();
        this.pixelFormat = image.getPixelFormat();
    }

    public final ImageInputStream getStream()
    {
        return stream;
    }

    public final int getFrame()
    {
        return frame;
    }

    public final Dimension getSize()
    {
        // A copy, so changing the returned Dimension does not resize the page.
        return new Dimension(size);
    }

    public final PixelFormat getPixelFormat()
    {
        return pixelFormat;
    }

    public final Dpi getResolution()
    {
        // A copy built from x, y and units, so the caller cannot alter the page's resolution.
        return new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
    }

    /**
     * Slots 0 and 1 frame the pixel-format error; slot 2 is the encoding error, 3 the null image,
     * 4 the negative frame and 5 the null stream.
     */
    private static final String[] strings;

    // Decodes the message table
    static {
        // Same decoding loop with six passes: the pass with next -1 fills slot 0, passes 0 to 3
        // fill slots 1 to 4, and pass 4 fills slot 5 and publishes the table to strings.
        String[] table = new String[6];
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
                                key = 120;
                                break;
                            case 1:
                                key = 83;
                                break;
                            case 2:
                                key = 37;
                                break;
                            case 3:
                                key = 86;
                                break;
                            default:
                                key = 98;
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
                            target = table;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[slot] = decoded;
                            target = table;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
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
