package com.ixleza.imaging.memory;

/** A collection of parameters to send to a PixelMemoryAllocator. */
public class PixelMemoryFactoryParameters
{
    
	private long numBytes;
	private int height;
	private int rowStride;
	private int offsetToFirstScanline;
	private boolean zeroMemory;
    
	public PixelMemoryFactoryParameters(final long numBytes, final int height, final int rowStride, final int offsetToFirstScanline, final boolean zeroMemory)
	{
		this.numBytes=numBytes;
		this.height=height;
		this.rowStride=rowStride;
		this.offsetToFirstScanline=offsetToFirstScanline;
		this.zeroMemory=zeroMemory;
	}
    
	public PixelMemoryFactoryParameters(final long numBytes, final int height, final int rowStride)
	{
		this(numBytes, height, rowStride, 0, false);
	}

	public PixelMemoryFactoryParameters(final int height, final int rowStride)
	{
		this(height*(long)rowStride, height, rowStride);
	}

	/** Get the number of bytes to allocate into the memory area. */
	public final long getNumBytes()
	{
		return numBytes;
	}

	public final void setNumByte(final long value)
	{
		numBytes=value;
	}
    
	/** Get the height of the scanlines. */
	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(final int value)
	{
		height=value;
	}
    
	/** Get the byte width of the memory area. */ 
	public final int getRowStride()
	{
		return rowStride;
	}

	public final void setRowStride(final int value)
	{
		rowStride=value;
	}
    
	/** Get the offset of the first scanline in the block. */
	public final int getOffsetToFirstScanline()
	{
		return offsetToFirstScanline;
	}

	public final void setOffsetToFirstScanline(final int value)
	{
		offsetToFirstScanline=value;
	}
    
	/** Should we zero out the allocated memory, defaults to false. */
	public final boolean getZeroMemory()
	{
		return zeroMemory;
	}

	public final void setZeroMemory(final boolean value)
	{
		zeroMemory=value;
	}
}
