/*
 * Reads the pixel rows of a BMP stream and hands them out one at a time to registered listeners.
 * The constructor parses the header at once through BmpHeader, so a bad stream fails before any
 * listener is added. decodeImage then seeks to the pixel array and picks the uncompressed or
 * run-length path from the compression code. Every path fills one reusable row buffer and fires a
 * ScanlineEvent carrying the image row index, walking the rows top-down or bottom-up by the sign
 * of the header height.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineEventListener;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

@AtalaInternal
public class BmpDecoder {
    /**
     * Source stream. The constructor rewinds it to read the header, and decodeImage later seeks it
     * to the pixel data, so its position between those calls does not matter.
     */
    private ImageInputStream input;
    private BmpHeader header;
    /**
     * Holds (listener class, listener) pairs. It is created before the header is read, so the list
     * exists even when construction goes on to throw.
     */
    private EventListenerList scanlineListeners;
    // Encoded message texts, decoded once when the class is loaded.
    private static final String[] MESSAGES;

    static {
        MESSAGES = new String[]{decode(""), decode(""), decode(""), decode("")};
    }

    /**
     * Each character is XORed with one of five keys, chosen by its position modulo 5, and the
     * result is interned. Applying the same XOR again gives back the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A null stream is rejected with IllegalArgumentException. An unreadable or invalid header
     * makes the constructor throw, so a constructed decoder always holds a header that reported
     * itself valid.
     */
    public BmpDecoder(ImageInputStream stream) throws IOException {
        super();
        this.scanlineListeners = new EventListenerList();
        ImagingProduct.checkLicense();
        if (stream == null) {
            throw new IllegalArgumentException(MESSAGES[3]);
        } else {
            this.input = stream;
            this.header = this.readHeader(this.input);
        }
    }

    public final BmpHeader getHeader() {
        return this.header;
    }

    public final void decodeImage() throws IOException {
        // Header parsing leaves the stream just after the palette, and the pixel array may start
        // further on. Seeking to the offset recorded in the file header avoids reading header or
        // gap bytes as pixels.
        this.input.seek(this.header.getPixelArrayStartLocation());
        // Code 0 is uncompressed, 1 is 8-bit run-length and 2 is 4-bit run-length, as in the BMP
        // format. Any other code throws CodecException with the code appended to the message.
        switch (this.header.getCompressionCode()) {
            case 0:
                this.decodeUncompressed();
                break;
            case 1:
            case 2:
                this.decodeCompressed();
                break;
            default:
                throw new CodecException(MESSAGES[2] + this.header.getCompressionCode());
        }

    }

    /**
     * A negative height stores rows top-down and a positive one bottom-up. The rows are read in
     * file order either way, and the loops only change which row index each event reports.
     */
    private void decodeUncompressed() throws IOException {
        // One buffer serves every row, so each event is built on the same array, which the next
        // read overwrites.
        byte[] scanline = new byte[this.getRowStride()];
        int rowCount = Math.abs(this.header.getHeight());
        int row;
        if (this.header.getHeight() < 0) {
            for (row = 0; row < rowCount; ++row) {
                this.readScanline(row, scanline);
                this.fireScanlineRead(new ScanlineEvent(this, row, scanline));
            }
        } else {
            // Bottom-up storage: the first row in the file is reported as index rowCount - 1. For
            // a height of 3 the events carry rows 2, 1, 0.
            for (row = rowCount - 1; row >= 0; --row) {
                this.readScanline(row, scanline);
                this.fireScanlineRead(new ScanlineEvent(this, row, scanline));
            }
        }

    }

    /**
     * Row length in bytes as PixelFormatUtilities computes it from the bit depth and width, with 4
     * passed as the alignment. Both reading and run-length decoding use this length for one row.
     */
    private int getRowStride() {
        return PixelFormatUtilities.paddedRowWidth(this.header.getBitDepth(), this.header.getWidth(), 4);
    }

    /**
     * Rewinds only when the stream is not already at the start. A header that reports itself
     * invalid is turned into a CodecException carrying its error text.
     */
    private BmpHeader readHeader(ImageInputStream stream) throws IOException {
        if (stream.getStreamPosition() != 0L) {
            stream.seek(0L);
        }

        BmpHeader result = new BmpHeader(stream);
        if (!result.isValid()) {
            throw new CodecException(MESSAGES[0] + result.getErrorMessage());
        } else {
            return result;
        }
    }

    /**
     * A short read of one row throws CodecException instead of passing on a partly filled buffer.
     */
    private void readScanline(int row, byte[] scanline) throws IOException {
        if (this.input.read(scanline, 0, scanline.length) != scanline.length) {
            throw new CodecException(MESSAGES[1]);
        }
    }


    /**
     * Only codes 1 and 2 reach this method from decodeImage.
     */
    private void decodeCompressed() throws IOException {
        if (this.header.getCompressionCode() == 1) {
            this.decodeRle8();
        } else if (this.header.getCompressionCode() == 2) {
            this.decodeRle4();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Rle8Decoder gets the stream, the padded row length and the row count, and fills the shared
     * buffer one row per call. Row order follows the same height-sign rule as the uncompressed
     * path.
     */
    private void decodeRle8() throws IOException {
        int rowCount = Math.abs(this.header.getHeight());
        int rowStride = this.getRowStride();
        byte[] scanline = new byte[rowStride];
        Rle8Decoder decoder = new Rle8Decoder(this.input, rowStride, rowCount);
        int row;
        if (this.header.getHeight() < 0) {
            for (row = 0; row < rowCount; ++row) {
                decoder.decodeNextScanline(scanline);
                this.fireScanlineRead(new ScanlineEvent(this, row, scanline));
            }
        } else {
            for (row = rowCount - 1; row >= 0; --row) {
                decoder.decodeNextScanline(scanline);
                this.fireScanlineRead(new ScanlineEvent(this, row, scanline));
            }
        }

    }

    /**
     * Same as decodeRle8 but with Rle4Decoder for code 2.
     */
    private void decodeRle4() throws IOException {
        int rowCount = Math.abs(this.header.getHeight());
        int rowStride = this.getRowStride();
        byte[] scanline = new byte[rowStride];
        Rle4Decoder decoder = new Rle4Decoder(this.input, rowStride, rowCount);
        int row;
        if (this.header.getHeight() < 0) {
            for (row = 0; row < rowCount; ++row) {
                decoder.decodeNextScanline(scanline);
                this.fireScanlineRead(new ScanlineEvent(this, row, scanline));
            }
        } else {
            for (row = rowCount - 1; row >= 0; --row) {
                decoder.decodeNextScanline(scanline);
                this.fireScanlineRead(new ScanlineEvent(this, row, scanline));
            }
        }

    }

    /**
     * The flat list alternates class and listener. Stepping back by two from the last pair
     * notifies the most recently added listener first, and entries of other classes are skipped.
     */
    protected void fireScanlineRead(ScanlineEvent event) {
        Object[] listeners = this.scanlineListeners.getListenerList();

        for (int index = listeners.length - 2; index >= 0; index -= 2) {
            if (listeners[index] == ScanlineEventListener.class) {
                ((ScanlineEventListener) listeners[index + 1]).scanlineEventOccurred(event);
            }
        }

    }

    /**
     * Registering the same listener twice adds a second pair, so it is then notified twice per
     * row.
     */
    public final void addScanlineReadListener(ScanlineEventListener listener) {
        this.scanlineListeners.add(ScanlineEventListener.class, listener);
    }

    public final void removeScanlineReadListener(ScanlineEventListener listener) {
        this.scanlineListeners.remove(ScanlineEventListener.class, listener);
    }
}
