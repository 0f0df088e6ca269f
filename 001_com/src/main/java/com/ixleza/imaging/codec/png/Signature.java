package com.ixleza.imaging.codec.png;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineEventListener;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/**
 * A class for reading the chunks of a PNG stream and decoding its image data into scanlines.
 */
@AtalaInternal
public class Signature {

    /**
     * The eight bytes that start every PNG stream.
     */
    public static final byte[] BYTES = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };

    private ImageInputStream stream;
    private ImageHeaderChunk header;
    private PaletteChunk palette;
    private PhysicalDimensionsChunk pixelDimensions;
    private int[] transparencyValues;
    private byte[] iccProfile;
    private ChunkEntry imageData;
    private EventListenerList listeners = new EventListenerList();

    /**
     * Reads the signature and the chunks in front of the image data.
     * @param stream The stream to read, positioned at the signature.
     * @throws java.io.IOException if the stream is not a readable PNG stream.
     */
    public Signature(ImageInputStream stream) throws IOException {
        ImagingProduct.checkLicense();

        this.stream = stream;
        if (!validateSignature(stream))
            throw new CodecException("not a PNG stream");
        stream.skipBytes(BYTES.length);
        pixelDimensions = new PhysicalDimensionsChunk(0, 0, PhysicalUnit.NONE);
        try {
            readChunks();
        } catch (CodecException | ImageReadException e) {
            throw e;
        } catch (IOException | IllegalArgumentException e) {
            throw new ImageReadException("bad PNG stream", e);
        }
    }

    /**
     * Tells whether the stream starts with the PNG signature; the stream position is kept.
     * @param stream The stream to test.
     * @return true if the stream starts with the PNG signature.
     */
    public static boolean validateSignature(ImageInputStream stream) throws IOException {
        long position = stream.getStreamPosition();
        try {
            byte[] bytes = new byte[BYTES.length];
            stream.readFully(bytes);
            return Arrays.equals(bytes, BYTES);
        } catch (EOFException e) {
            return false;
        } finally {
            stream.seek(position);
        }
    }

    private void readChunks() throws IOException {
        PngChunk chunk = new PngChunk(stream);
        if (chunk.getType() != PngChunkTypes.IHDR)
            throw new CodecException("PNG stream without header");
        readData(chunk);
        header = new ImageHeaderChunk(stream, chunk);

        while (true) {
            stream.seek(chunk.getDataPosition() + chunk.getDataSize() + 4);
            chunk = new PngChunk(stream);
            switch (chunk.getType()) {
                case PngChunkTypes.IDAT:
                    imageData = new ChunkEntry(chunk.getPosition(), chunk);
                    return;
                case PngChunkTypes.IEND:
                    return;
                case PngChunkTypes.PLTE:
                    readData(chunk);
                    palette = new PaletteChunk(stream, chunk);
                    break;
                case PngChunkTypes.tRNS:
                    readTransparency(readData(chunk));
                    break;
                case PngChunkTypes.pHYs:
                    readData(chunk);
                    pixelDimensions = new PhysicalDimensionsChunk(stream, chunk);
                    break;
                case PngChunkTypes.iCCP:
                    readIccProfile(readData(chunk));
                    break;
                default:
                    break;
            }
        }
    }

    // reads the chunk data, checking its CRC unless the stream ends inside the chunk
    private byte[] readData(PngChunk chunk) throws IOException {
        boolean truncated = stream.length() >= 0 &&
            chunk.getDataPosition() + chunk.getDataSize() + 4 > stream.length();
        byte[] data = chunk.readChunkData(stream, !truncated);
        return data == null ? new byte[0] : data;
    }

    private void readTransparency(byte[] data) {
        if (header.getColorType() == ColorType.PALETTED) {
            transparencyValues = new int[data.length];
            for (int i = 0; i < data.length; i++)
                transparencyValues[i] = data[i] & 255;
            if (palette != null) {
                Color[] colors = palette.getColors();
                for (int i = 0; i < colors.length && i < data.length; i++)
                    colors[i] = new Color(transparencyValues[i], colors[i].getR(), colors[i].getG(), colors[i].getB());
            }
        } else {
            transparencyValues = new int[data.length / 2];
            for (int i = 0; i < transparencyValues.length; i++)
                transparencyValues[i] = ((data[2 * i] & 255) << 8) | (data[2 * i + 1] & 255);
        }
    }

    private void readIccProfile(byte[] data) throws IOException {
        // profile name, null separator and compression method, then the zlib data
        int start = 0;
        while (start < data.length && data[start] != 0)
            start++;
        start += 2;
        if (start > data.length)
            throw new CodecException("bad iCCP chunk");
        iccProfile = new InflaterInputStream(new ByteArrayInputStream(data, start, data.length - start)).readAllBytes();
    }

    public final ImageHeaderChunk getHeader() {
        return header;
    }

    /**
     * @return the palette chunk, or null if the stream has none.
     */
    public final PaletteChunk getPalette() {
        return palette;
    }

    /**
     * @return the values of the transparency chunk (the alpha of each palette entry, or the 16 bit
     * gray or red, green and blue samples of the transparent color), or null if the stream has none.
     */
    public final int[] getTransparencyValues() {
        return transparencyValues;
    }

    public final boolean hasAuxilliaryTransparency() {
        return transparencyValues != null;
    }

    /**
     * @return the physical dimensions chunk; zero pixels per unit if the stream has none.
     */
    public final PhysicalDimensionsChunk getPixelDimensions() {
        return pixelDimensions;
    }

    /**
     * @return the inflated ICC profile of the iCCP chunk, or null if the stream has none.
     */
    public final byte[] getIccProfile() {
        return iccProfile;
    }

    /**
     * Adds a listener that is notified with the unfiltered bytes of each row that is decoded.
     * @param listener the listener object to add
     */
    public final void addScanlineEventListener(ScanlineEventListener listener) {
        this.listeners.add(ScanlineEventListener.class, listener);
    }

    /**
     * Inflates and unfilters the image data, firing a scanline event for each row.
     * @throws java.io.IOException if the image data cannot be read.
     */
    public void decodeImage() throws IOException {
        try {
            decodeRows();
        } catch (CodecException | ImageReadException e) {
            throw e;
        } catch (IOException e) {
            throw new ImageReadException("bad PNG image data", e);
        }
    }

    private void decodeRows() throws IOException {
        if (imageData == null)
            throw new CodecException("PNG stream without image data");

        // gather the data of the consecutive IDAT chunks
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        PngChunk chunk = imageData.chunk;
        while (chunk.getType() == PngChunkTypes.IDAT) {
            data.write(readData(chunk));
            chunk.dropData();
            long next = chunk.getDataPosition() + chunk.getDataSize() + 4;
            if (stream.length() >= 0 && next >= stream.length())
                break;
            stream.seek(next);
            chunk = new PngChunk(stream);
        }

        DataInputStream rows = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(data.toByteArray())));
        int bitsPerPixel = getSamplesPerPixel() * header.getBitDepth();
        int bytesPerPixel = Math.max(1, bitsPerPixel / 8);
        byte[] prevRow = new byte[(header.getWidth() * bitsPerPixel + 7) / 8];
        byte[] currentRow = new byte[prevRow.length];

        for (int row = 0; row < header.getHeight(); ++row) {
            int filter = rows.read();
            if (filter < 0)
                throw new EOFException();
            if (filter >= FilterType.values().length)
                throw new CodecException("bad PNG filter type");
            rows.readFully(currentRow);
            unfilter(FilterType.values()[filter], currentRow, prevRow, bytesPerPixel);

            fireScanlineEvent(new ScanlineEvent(this, row, currentRow));

            byte[] temp = prevRow;
            prevRow = currentRow;
            currentRow = temp;
        }
    }

    private static void unfilter(FilterType type, byte[] row, byte[] prev, int bpp) {
        switch (type) {
            case NONE:
                break;
            case SUB:
                for (int i = bpp; i < row.length; i++)
                    row[i] += row[i - bpp];
                break;
            case UP:
                for (int i = 0; i < row.length; i++)
                    row[i] += prev[i];
                break;
            case AVERAGE:
                for (int i = 0; i < row.length; i++) {
                    int left = i >= bpp ? row[i - bpp] & 255 : 0;
                    row[i] += (left + (prev[i] & 255)) >> 1;
                }
                break;
            case PAETH:
                for (int i = 0; i < row.length; i++) {
                    int a = i >= bpp ? row[i - bpp] & 255 : 0;
                    int b = prev[i] & 255;
                    int c = i >= bpp ? prev[i - bpp] & 255 : 0;
                    int pa = Math.abs(b - c);
                    int pb = Math.abs(a - c);
                    int pc = Math.abs(a + b - 2 * c);
                    row[i] += (pa <= pb && pa <= pc) ? a : (pb <= pc) ? b : c;
                }
                break;
        }
    }

    private int getSamplesPerPixel() {
        switch (header.getColorType()) {
            case GRAY_ALPHA:
                return 2;
            case RGBA_COLOR:
                return 4;
            case RGB_COLOR:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Tells whether an exception of {@link #decodeImage()} came from image data that ends too soon.
     * @param e the exception thrown.
     * @return true if the image data was cut short.
     */
    public boolean exceptionWasTruncatedImageData(IOException e) {
        return e instanceof ImageReadException && e.getCause() instanceof EOFException;
    }

    protected void fireScanlineEvent(ScanlineEvent e) {
        Object[] list = listeners.getListenerList();

        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == ScanlineEventListener.class) {
                ((ScanlineEventListener)list[i+1]).scanlineEventOccurred(e);
            }
        }
    }
}
