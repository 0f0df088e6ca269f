package com.ixleza.imaging.codec.png;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineEventListener;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.swing.event.EventListenerList;

/**
 * A class for encoding images into image or pixel data to a stream.
 */
@AtalaInternal
public class PngEncoder {

    private ImageHeaderChunk header;
    private PhysicalDimensionsChunk pixelAspect;
    private PaletteChunk palette;
    private GammaChunk gamma;
    private TransparencyChunk transparency = null;
    private BackgroundChunkBuilder background = null;
    private EventListenerList listeners = new EventListenerList();

    private byte[] iccProfile;

    private static final String[] strings;

    // XOR-decodes the encoded message strings
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Create an encoder for palette images.
     * @param header The header chunk
     * @param palette The palette chunk.
     * @param gamma The gamma value (0 for no gamma chunk)
     */
    public PngEncoder(ImageHeaderChunk header, PhysicalDimensionsChunk pixelAspect, PaletteChunk palette, double gamma) {
        ImagingProduct.checkLicense();

        this.header = header;
        this.pixelAspect = pixelAspect;
        this.palette = palette;

        if (gamma == 0.0)
            this.gamma = null;
        else
            this.gamma = new GammaChunk(gamma);

        if (header.getColorType() == ColorType.PALETTED && palette != null) {
            if (palette.hasAlpha())
                transparency = new TransparencyChunk(new Color(0, 0, 0), header.getColorType(), palette, header.getBitDepth());
            else
                transparency = null;
        }
    }

    /**
     * Creates the encoder for all color types and bit depths.
     * @param header The header chunk.
     * @param pixelAspect The pixel aspect chunk
     * @param gamma The gamma value (0 for no gamma chunk)
     * @param useBackground whether to write a background chunk instead of a transparency chunk
     * @param backColor The background color
     * @param backIndex The index to use for paletted images
     */
    public PngEncoder(ImageHeaderChunk header, PhysicalDimensionsChunk pixelAspect, double gamma, boolean useBackground, Color backColor, int backIndex) {
        this(header, pixelAspect, null, gamma);

        if (!useBackground) {
            // need transparency chunk only if we do not have alpha
            if (header.getColorType() != ColorType.GRAY_ALPHA &&
                header.getColorType() != ColorType.RGBA_COLOR)
                this.transparency = new TransparencyChunk(new Color(0, 0, 0),
                                                          header.getColorType(),
                                                          null,
                                                          header.getBitDepth());
        }
        else {
            this.background = new BackgroundChunkBuilder(backColor, backIndex, header.getColorType(), header.getBitDepth());
        }
    }

    /**
     * Encodes the encoder's image into a PNG image stream.
     * @param output The output stream to write to.
     * @throws java.io.IOException if any IO error occurs.
     */
    public void encodeImage(ImageOutputStream output) throws IOException {
        writeSignature(output);
        header.toChunkDescriptor().toStream(output);
        pixelAspect.toChunkDescriptor().toStream(output);
        if (gamma != null)
            gamma.toChunkDescriptor().toStream(output);
        writeIccProfile(output);
        if (palette != null)
            palette.toChunkDescriptor().toStream(output);
        if (transparency != null)
            transparency.toChunkDescriptor().toStream(output);
        if (background != null) {
            background.toChunkDescriptor().toStream(output);

        }

        encodeScanlines(output);
        writeImageEnd(output);
    }

    /**
     * Encodes all the image's scanline data.
     * @param output The output stream to use.
     */
    public final void encodeScanlines(ImageOutputStream output) throws IOException {
        if (header.getInterlace() == Interlace.NONE)
            writeImageData(output);
        else
            writeInterlacedScanlines(output);
    }

    private void writeImageData(ImageOutputStream output) throws IOException {
        byte[] prevRow = new byte[computeRowBytes()];
        byte[] currentRow = new byte[prevRow.length];
        byte[] filteredRow = new byte[prevRow.length];

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(buffer);

        final ImageHeaderChunk header = this.header;
        // iterate over the rows
        for (int row = 0; row < header.getHeight(); ++row) {
            // listeners fill currentRow with the scanline data
            fireScanlineEvent(new ScanlineEvent(this, row, currentRow));

            FilterType type = applyFilter(currentRow, prevRow, filteredRow);
            // write the filter type byte to the output stream
            deflate.write(type.getValue());
            // write the scanline to the output
            deflate.write(filteredRow, 0, prevRow.length);

            byte[] temp = prevRow;
            prevRow = currentRow;
            currentRow = temp;
        }
        // finish flushes all output from the deflater
        deflate.finish();
        // write the image data chunk
        writeDataChunk(buffer.toByteArray(), output);
    }

    private void writeDataChunk(byte[] src, ImageOutputStream output) throws IOException {
        // write a PNG chunk for the data, IDAT means image data
        PngChunk chunk = new PngChunk(1229209940, src);
        chunk.toStream(output);
        // flush all remaining data to the stream
        output.flush();
    }

    private void writeIccProfile(ImageOutputStream output) throws IOException {
        if (iccProfile == null)
            return;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // profile name, null separator and compression method
        buffer.write('A');
        buffer.write('t');
        buffer.write('a');
        buffer.write('l');
        buffer.write('a');
        buffer.write((byte)0);
        buffer.write((byte)0);
        DeflaterOutputStream deflate = new DeflaterOutputStream(buffer);
        deflate.write(iccProfile);
        // finish flushes all output from the deflater
        deflate.finish();
        byte[] src = buffer.toByteArray();
        // write a PNG chunk for the iCCP
        PngChunk chunk = new PngChunk(1766015824, src);
        chunk.toStream(output);
        // flush all remaining data to the stream
        output.flush();
    }

    private void writeInterlacedScanlines(ImageOutputStream output) {
        throw new IllegalArgumentException(strings[1]);
    }

    private FilterType applyFilter(byte[] src, byte[] prev, byte[] dest) {
        // copies the bytes to the array, would filter here, but no filtering is done
        System.arraycopy(src, 0, dest, 0, src.length);
        return FilterType.NONE;
    }

    private void writeImageEnd(ImageOutputStream output) throws IOException {
        // write the PNG image end chunk (IEND)
        PngChunk chunk = new PngChunk(1229278788, new byte[0]);
        chunk.toStream(output);
    }

    private void writeSignature(ImageOutputStream output) throws IOException {
        output.write(Signature.BYTES, 0, Signature.BYTES.length);
    }

    protected void fireScanlineEvent(ScanlineEvent e) {
        notifyListeners(this.listeners, e);
    }

    /**
     * Adds a listener that will be notified when the encoder needs to encode scanline data.  If more than
     * one listener is added, they are notified in reverse order of addition.  It is important that no
     * exceptions be thrown from a observing object.
     * @param listener the listener object to add
     */
    public final void addScanlineEventListener(ScanlineEventListener listener) {
        this.listeners.add(ScanlineEventListener.class, listener);
    }

    private void notifyListeners(EventListenerList listeners, ScanlineEvent e) {
        Object[] list = listeners.getListenerList();

        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == ScanlineEventListener.class) {
                ((ScanlineEventListener)list[i+1]).scanlineEventOccurred(e);
            }
        }
    }

    private int bytesPerRow(int width) {
        int bpr = width * getSamplesPerPixel();
        bpr *= header.getBitDepth();
        return (bpr + 7) / 8;
    }

    private int computeRowBytes() {
        return bytesPerRow(header.getWidth());
    }

    private int getSamplesPerPixel() {
        switch (header.getColorType()) {
            case GRAY_ALPHA:
                return 2;
            case RGBA_COLOR:
                return 4;
            case RGB_COLOR:
                return 3;
            case GRAY:
            case PALETTED:
                return 1;
            default:
                throw new IllegalArgumentException(strings[0]);
        }
    }

    public final void setIccProfile(byte[] profile) {
        iccProfile = profile;
    }
}
