/*
 * Reads and writes single pixels of a PixelMemory through a JLruPixelAccessorCache of scanlines,
 * after shifting each coordinate by a fixed offset. Each pixel call maps (x, y) with PixelOffset
 * and fetches row y from the cache. It then copies bytesPerPixel bytes at byte position x ×
 * bytesPerPixel. The cache is the only resource the class disposes, and dispose releases it once.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.products.AtalaInternal;
import com.ixleza.imaging.Disposable;

@AtalaInternal
public class CachedPixelMemory implements Disposable {
    /* Fields */

	private boolean disposed = false;
    private PixelOffset offset;        
    /**
     * Supplies whole rows by translated y; created in the constructor and disposed through
     * DisposeManagedResources.
     */
    private JLruPixelAccessorCache scanlineCache;

    /**
     * Width of one pixel in the row arrays; the byte offset of column nx is nx × bytesPerPixel.
     */
    int bytesPerPixel;
    int sampleBits;

    /* Methods */
    
    public void dispose() {
        this.dispose(true);
    }

    /**
     * Runs at most once, because the disposed flag turns repeated calls into no-ops. Managed
     * cleanup, which disposes the scanline cache, runs only when disposing is true, as it is when
     * called from dispose().
     */
    protected void dispose(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                // Dispose managed resources.
                DisposeManagedResources();
            }

            // Dispose unmanaged resources.
            DisposeUnmanagedResources();

            disposed = true;
        }
    }

    protected void DisposeManagedResources() {
        scanlineCache.dispose();
    }

    protected void DisposeUnmanagedResources() {
    }

    /* Constructors */
    
    public CachedPixelMemory(PixelMemory source, int offX, int offY,
    		int bpp, int sampleBits, int cachePageSize) {
        offset = new PixelOffset(offX, offY);

        // cachePageSize is passed straight to the cache; this class does not interpret it.
        scanlineCache = new JLruPixelAccessorCache(source, cachePageSize);
        bytesPerPixel = bpp;

        this.sampleBits = sampleBits;
    }	
    
    /**
     * Copies one pixel into buffer starting at offset and returns that same buffer. With bpp 3 and
     * a translated x of 4, row bytes 12..14 are copied. The caller must leave room for
     * bytesPerPixel bytes at offset.
     */
    public byte[] getPixel(int x, int y, byte[] buffer, int offset)
    {
        int nx = this.offset.X(x);
        int ny = this.offset.Y(y);
        byte[] row = scanlineCache.getScanline(ny);

        // A one-byte pixel is assigned directly instead of going through arraycopy.
        if (bytesPerPixel == 1)
            buffer[offset] = row[nx];
        else
            System.arraycopy(row, nx * bytesPerPixel, buffer, offset, bytesPerPixel);

        return buffer;
    }

    /**
     * Same copy as getPixel's multi-byte path but with no one-byte shortcut, so the bytes of each
     * 16-bit sample arrive in the order they sit in the row.
     */
    public byte[] getPixel16IntoByte(int x, int y, byte[] buffer, int offset)
    {
        int nx = this.offset.X(x);
        int ny = this.offset.Y(y);
        byte[] row = scanlineCache.getScanline(ny);
        System.arraycopy(row, nx * bytesPerPixel, buffer, offset, bytesPerPixel);
        return buffer;
    }

    /**
     * Writes the pixel bytes from buffer into the row array returned by the cache, at the same
     * position getPixel reads from.
     */
    public void setPixel(int x, int y, byte[] buffer, int offset)
    {
        int nx = this.offset.X(x);
        int ny = this.offset.Y(y);
        byte[] row = scanlineCache.getScanline(ny);

        if (bytesPerPixel == 1)
            row[nx] = buffer[offset];
        else
            System.arraycopy(buffer, offset, row, nx * bytesPerPixel, bytesPerPixel);
    }
}
