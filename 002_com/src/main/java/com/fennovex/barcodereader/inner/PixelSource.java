/*
 * Reads 8-bit gray levels from an image. The BufferedImage constructor reads bytes directly from
 * the raster's byte buffer, one byte per pixel position at offset + y * stride + x. The
 * RenderedImage constructor instead asks the raster and colour model for red, green and blue and
 * averages them. getGray returns 255 (white) outside the inclusive window minX..maxX, minY..maxY.
 * readRow and readColumn fill a whole row or column and respect that window only when they fall
 * back to getGray.
 */
package com.fennovex.barcodereader.inner;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

public class PixelSource
{
    private BufferedImage image;

    /**
     * Bytes per image row, taken from the sample model; 0 for sample models not handled here.
     */
    private int stride;

    /**
     * Position of pixel (0, 0) in the byte array, undoing the sample model translation.
     */
    private int offset;

    /**
     * Raw image bytes; non-null only with the BufferedImage constructor, and a non-null value
     * selects the fast paths.
     */
    private byte[] data;

    /**
     * rowBuffer is sized to the image height and columnBuffer to its width; only the BufferedImage
     * constructor allocates them.
     */
    public int[] rowBuffer;

    public int[] columnBuffer;

    private Raster raster;

    private ColorModel colorModel;

    private int transferType;

    private int numElements;

    private int width;

    private int height;

    private int minX;

    private int maxX;

    private int minY;

    private int maxY;

    /**
     * The raster must be backed by DataBufferByte, or the cast throws ClassCastException.
     */
    public PixelSource( BufferedImage image, int minX, int maxX, int minY, int maxY )
    {
        this.image = image;
        data = ( (DataBufferByte)this.image.getRaster().getDataBuffer() ).getData();

        width = image.getWidth();
        height = image.getHeight();

        WritableRaster raster = this.image.getRaster();
        SampleModel sm = this.image.getSampleModel();

        if( sm instanceof SinglePixelPackedSampleModel )
            stride = ( (SinglePixelPackedSampleModel)sm ).getScanlineStride();
        else if( sm instanceof ComponentSampleModel )
            stride = ( (ComponentSampleModel)sm ).getScanlineStride();
        else if( sm instanceof MultiPixelPackedSampleModel )
            stride = ( (MultiPixelPackedSampleModel)sm ).getScanlineStride();
        else
            stride = 0;

        int elementSize = 1;

        int imageType = image.getType();

        // 4 bytes per element for the ABGR types, 3 for BGR, 1 otherwise; used only to scale the x
        // translation.
        if( ( imageType == BufferedImage.TYPE_4BYTE_ABGR ) || ( imageType == BufferedImage.TYPE_4BYTE_ABGR_PRE ) ) elementSize = 4;
        else
            if( imageType == BufferedImage.TYPE_3BYTE_BGR ) elementSize = 3;

        // For example, translation (-5, -10), stride 200 and 3-byte pixels give an offset of
        // 10*200 + 5*3 = 2015.
        offset = -raster.getSampleModelTranslateY() * stride
                - raster.getSampleModelTranslateX() * elementSize;

        rowBuffer = new int[image.getHeight()];
        columnBuffer = new int[image.getWidth()];

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public PixelSource( RenderedImage image, int minX, int maxX, int minY, int maxY )
    {
        data = null;
        width = image.getWidth();
        height = image.getHeight();

        raster = image.getData();
        colorModel = image.getColorModel();
        transferType = raster.getTransferType();
        numElements = raster.getNumDataElements();

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public int getGray( int x, int y )
    {
        int value;

        // The bounds are inclusive, so x == maxX is still read.
        if( ( x < minX ) || ( x > maxX ) || ( y < minY ) || ( y > maxY ) ) return 255;

        if( data != null )
        {
            value = data[offset + ( y * stride ) + x];
            // Java bytes are signed, so -1 becomes 255 and values stay in 0 to 255.
            return ( value >= 0 ) ? value : value + 256;
        }

        if( transferType == DataBuffer.TYPE_BYTE )
        {
            byte[] pixel = new byte[numElements];
            raster.getDataElements( x, y, pixel );

            // Rounded mean of the three channels; for example, 10, 11 and 11 give 32 / 3 + 0.5 =
            // 11.17, truncated to 11.
            return (int)( ( colorModel.getRed( pixel ) + colorModel.getGreen( pixel ) + colorModel
                    .getBlue( pixel ) )
                    / 3.0 + 0.5 );
        }

        if( transferType == DataBuffer.TYPE_USHORT )
        {
            short[] pixel = new short[numElements];
            raster.getDataElements( x, y, pixel );

            return (int)( ( colorModel.getRed( pixel ) + colorModel.getGreen( pixel ) + colorModel
                    .getBlue( pixel ) )
                    / 3.0 + 0.5 );
        }

        if( transferType == DataBuffer.TYPE_SHORT )
        {
            short[] pixel = new short[numElements];
            raster.getDataElements( x, y, pixel );

            return (int)( ( colorModel.getRed( pixel ) + colorModel.getGreen( pixel ) + colorModel
                    .getBlue( pixel ) )
                    / 3.0 + 0.5 );
        }

        if( transferType == DataBuffer.TYPE_INT )
        {
            int[] pixel = new int[numElements];
            raster.getDataElements( x, y, pixel );

            return (int)( ( colorModel.getRed( pixel ) + colorModel.getGreen( pixel ) + colorModel
                    .getBlue( pixel ) )
                    / 3.0 + 0.5 );
        }

        if( transferType == DataBuffer.TYPE_FLOAT )
        {
            float[] pixel = new float[numElements];
            raster.getDataElements( x, y, pixel );

            return (int)( ( colorModel.getRed( pixel ) + colorModel.getGreen( pixel ) + colorModel
                    .getBlue( pixel ) )
                    / 3.0 + 0.5 );
        }

        if( transferType == DataBuffer.TYPE_DOUBLE )
        {
            double[] pixel = new double[numElements];
            raster.getDataElements( x, y, pixel );

            return (int)( ( colorModel.getRed( pixel ) + colorModel.getGreen( pixel ) + colorModel
                    .getBlue( pixel ) )
                    / 3.0 + 0.5 );
        }

        // Transfer types not listed give 0, which is black.
        return 0;
    }

    /**
     * buffer needs at least width entries; the fast path ignores the window and reads the full
     * row.
     */
    public void readRow( int y, int[] buffer )
    {
        int value;

        if( data != null )
        {
            int pos = offset + ( y * stride );

            for( int x = 0; x < width; x++ )
            {
                value = data[pos++];
                buffer[x] = ( value >= 0 ) ? value : value + 256;
            }
        }
        else
        {
            for( int x = 0; x < width; x++ )
                buffer[x] = getGray( x, y );
        }
    }

    /**
     * buffer needs at least height entries; pos steps by stride to move down one row for each
     * pixel.
     */
    public void readColumn( int x, int[] buffer )
    {
        int value;

        if( data != null )
        {
            int pos = offset + x;

            for( int y = 0; y < height; y++ )
            {
                value = data[pos];
                buffer[y] = ( value >= 0 ) ? value : value + 256;
                pos += stride;
            }
        }
        else
        {
            for( int y = 0; y < height; y++ )
                buffer[y] = getGray( x, y );
        }
    }

}
