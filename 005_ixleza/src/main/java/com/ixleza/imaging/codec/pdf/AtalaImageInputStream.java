/*
 * Exposes an image's pixels as a byte stream read row by row, top to bottom, using each row's
 * packed width without trailing padding. The constructor acquires a pixel accessor and close
 * releases it. Each read goes through getRowData, which turns the stream position into a row and
 * column, loads that scanline, reorders its channel bytes for the pixel format, and remembers the
 * row index so later reads in the same row skip the reload.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

@AtalaInternal
public class AtalaImageInputStream extends ImageInputStreamImpl{
    private AtalaImage image;
    private PixelMemory pixelMemory;
    private PixelAccessor pixelAccessor;
    /**
     * rowWidth is one row's byte count packed to a 1-byte boundary and drives all position
     * arithmetic; rowStride is the image's stored row size and only sizes the scanline buffer.
     */
    int rowWidth, rowStride;
    byte[] rowBuffer;
    int currentRow;

    public AtalaImageInputStream(AtalaImage image) {
        this.image = image;
        pixelMemory = image.getPixelMemory();
        pixelAccessor = pixelMemory.acquirePixelAccessor();
        rowWidth = PixelFormatUtilities.paddedRowWidth(PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()), image.getWidth(), 1);
        rowStride = image.getRowStride();
        rowBuffer = new byte[rowStride];
        // -1 matches no real row, so the first read always loads a scanline.
        currentRow = -1;
    }
    
    /**
     * Rearranges each group of map.length bytes in place: byte j of a pixel moves to offset
     * map[j], so with {2,1,0} the bytes A,B,C become C,B,A. hold keeps the pixel's original bytes
     * so the writes don't overwrite bytes not yet moved.
     */
    private void permuteRowBytes(int pixelCount, byte[] row, int[] map) {
        int pos = 0;
        byte hold[] = new byte[map.length];
        for (int i = 0; i < pixelCount; i++) {
            System.arraycopy(row, pos, hold, 0, map.length);
            for (int j = 0; j < map.length; j++) {
                row[pos + map[j]] = hold[j];
            }
            pos += map.length;
        }
    }

    private void fixChannelOrder(byte[] rowBuffer) {
        PixelFormat format = image.getPixelFormat();
        
        // Cases 1 to 6 leave the row as loaded. Case 7 reverses three bytes per pixel, cases 8 and
        // 9 reverse the first three of four and keep the fourth, and case 10 reverses all four.
        // Case 11 reverses all six bytes, and case 12 reverses the first six and swaps the last
        // two.
        switch(PixelFormatIndexMap.index[format.ordinal()]) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                permuteRowBytes(image.getWidth(), rowBuffer, new int[] { 2, 1, 0 });
                break;
            case 8:
            case 9:
                permuteRowBytes(image.getWidth(), rowBuffer, new int[] { 2, 1, 0, 3 });
                break;
            case 10:
                permuteRowBytes(image.getWidth(), rowBuffer, new int[] { 3, 2, 1, 0 });
                break;
            case 11:
                permuteRowBytes(image.getWidth(), rowBuffer, new int[] { 5, 4, 3, 2, 1, 0 });
                break;
            case 12:
                permuteRowBytes(image.getWidth(), rowBuffer, new int[] { 5, 4, 3, 2, 1, 0, 7, 6 });
                break;
        }
    }

    public int getRowData(long pos, byte[] buff) {
        // Example: with rowWidth 300, pos 650 gives row 2 and col 50.
        int row = (int)(pos / rowWidth);
        int col = (int)(pos % rowWidth);
        // buff is only refilled on a row change, so currentRow must describe what buff holds;
        // every caller here passes rowBuffer.
        if (row != currentRow) {
            pixelAccessor.getReadOnlyScanline(row, buff);
            fixChannelOrder(buff);
            currentRow = row;
        }
        return col;
    }

    @Override
    public int read() throws IOException {
        if (streamPos >= length()) {
            return -1;
        }
        // The post-increment advances the position by one byte after it has been located.
        int col = getRowData(streamPos++, rowBuffer);
        // Masking maps the signed byte to 0..255, so only end of stream yields -1.
        return (int)((int)rowBuffer[col]) & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (streamPos >= length()) {
            return -1;
        }
        int total = 0;
        // Clamps the request to the bytes left so the loop never runs past the last row.
        int length = Math.min(len, (int)(length() - streamPos));
        while (total < length) {
            if (streamPos >= length()) {
                break;
            }
            int row = getRowData(streamPos, rowBuffer);
            // Copies at most up to the end of the current row (here row holds the column from
            // getRowData), so a request spanning rows loops once per row and loads each scanline
            // in turn.
            int copyLength = Math.min(length - total, (rowWidth-row));
            System.arraycopy(rowBuffer, row, b, off+total, copyLength);
            total += copyLength;
            streamPos += copyLength;
        }
        return total;
    }

    @Override
    public long length() {
        // Counts only packed row bytes, matching the position arithmetic in getRowData.
        return rowWidth * image.getHeight();
    }
    
    @Override
    public void close() throws IOException {
        // Releases the accessor acquired in the constructor before the base class closes the
        // stream.
        pixelAccessor.release();
        super.close();
    }
}
