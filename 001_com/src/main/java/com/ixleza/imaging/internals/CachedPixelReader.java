/*
 * Read-only counterpart over a PixelAccessor. Coordinates are shifted by a PixelOffset, rows come
 * from a ScanlineCache that keeps the most recently used scanlines, and each getter extracts one
 * pixel from the row. The getters offer raw byte copies, 16-bit samples built from byte pairs, and
 * single bits of a 1-bit row. flush drops all cached rows so that later reads fetch data from the
 * accessor again.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CachedPixelReader {
    /* Fields */
	
    private PixelOffset offset;
    /**
     * Holds up to the configured number of rows; a later cache miss can refill a row array it
     * returned earlier with another row.
     */
    private ScanlineCache rowCache;

    int bytesPerPixel;
    int bitsPerSample;
    
	/* Constructors */
    
    public CachedPixelReader(PixelAccessor source, int offX, int offY, int bytesPerPixel, int bitsPerSample) {
        // Defaults the cache to 16 scanlines.
        this(source, offX, offY, bytesPerPixel, bitsPerSample, 16);
    }	
    
    public CachedPixelReader(PixelAccessor source, int offX, int offY, int bpp, int bitsPerSample, int cachePageSize) {
        offset = new PixelOffset(offX, offY);
        rowCache = new ScanlineCache(source,cachePageSize);
        bytesPerPixel = bpp;
        this.bitsPerSample = bitsPerSample;
    }	

	/* Methods */
	
    public byte[] getPixel(final int x, final int y, final byte[] pixel, final int offset) {
        final int nx = this.offset.X(x);
        final int ny = this.offset.Y(y);
        final byte[] row = rowCache.getReadOnlyScanline(ny);
        
        if (bytesPerPixel == 1)
            pixel[offset] = row[nx];
        else
            System.arraycopy(row, nx * bytesPerPixel, pixel, offset, bytesPerPixel);
        
        return pixel;
    }

    /**
     * Builds bytesPerPixel / 2 samples, each from two consecutive bytes with the first as the low
     * byte: bytes 0x34, 0x12 give 0x1234. A 6-byte pixel fills sampleBuffer[offset..offset+2], and
     * an odd trailing byte is ignored. Values above 0x7FFF become negative shorts.
     */
    public short[] getPixel16(final int x, final int y, final short[] sampleBuffer, final int offset) {
            final int nx = this.offset.X(x);
            final int ny = this.offset.Y(y);
            final byte[] row = rowCache.getReadOnlyScanline(ny);
            final int rx = nx * bytesPerPixel;
            for (int i = 0; i < bytesPerPixel/2; i++) {
                final int b0 = (int)row[rx + (2 * i) + 0] & 0xFF;
                final int b1 = (int)row[rx + (2 * i) + 1] & 0xFF;
                sampleBuffer[offset + i] = (short)(b0 | (b1 << 8));
            }
            return sampleBuffer;
        }

    public byte[] getPixel16IntoByte(final int x, final int y, final byte[] buffer, final int offset) {
        final int nx = this.offset.X(x);
        final int ny = this.offset.Y(y);
        final byte[] row = rowCache.getReadOnlyScanline(ny);
        System.arraycopy(row, nx * bytesPerPixel, buffer, offset, bytesPerPixel);
        return buffer;
    }

    /**
     * Here nx is a bit position within the row, not a byte index.
     */
    public int getPixel1Bit(final int x, final int y) {
        final int nx = offset.X(x);
        final int ny = offset.Y(y);

        return ColorConversions.getBitInRow(rowCache.getReadOnlyScanline(ny), nx);
    }

    /**
     * Discards cached rows; call it after the underlying pixels change so stale rows are not
     * served.
     */
    public void flush() {
        rowCache.flush();
    }	
    
    public final int getBytesPerPixel() {
    	return bytesPerPixel;
    }
}
