package com.ixleza.imaging.memory;

/** A class for handling access to pixel memory that is existing in an
	 array. 

<p>This class mediates access to pixel memory in a ArrayPixelMemory
object.</p> */
public class ArrayPixelAccessor extends PixelAccessor
{
	// the memory this accessor is working on
	private ArrayPixelMemory _memory;

	/** Public constructor for making a new ArrayPixelAccessor. */
	public ArrayPixelAccessor(final ArrayPixelMemory memory, final PixelMemory.PixelAccessorReleasedReceiver receiver)
	{
		super(memory, receiver);
		_memory = memory;
	}

	/** Not used in this memory type. */
	@Override
	protected int llAcquireScanline(final int scanline)
	{
		// not used
		return 1;
	}

	/** Not used in this memory type. */
	@Override
	protected void llReleaseScanline(final int scanline, final int numLines)
	{
		// not used
	}

	/** Not used in this memory type. */
	@Override
	protected void disposeManagedResources()
	{
		// not used
	}

	/** Not used in this memory type. */
	@Override
	protected void disposeUnmanagedResources()
	{
		// not used
	}

	/** Read pixel data from the pixel memory. */
	@Override
	protected boolean llReadFromScanline(final int scanline, final int xOffset, final byte[] dst, final int dstOffset, final int size)
	{
		return _memory.llReadFromScanline(scanline, xOffset, dst, dstOffset, size);
	}

	/** Write pixel data to the pixel memory. */
	@Override
	protected boolean llWriteToScanline(final int scanline, final int xOffset, final byte[] src, final int srcOffset, final int size)
	{
		return _memory.llWriteToScanline(scanline, xOffset, src, srcOffset, size);
	}
}
