package com.ixleza.imaging.memory;

/** A byte array implementation of a pixel memory object.
*/

public class ArrayPixelMemory extends PixelMemory
{
	// the pixel data
	private byte[] _data;

	// used to report the allocation to the PixelMemoryTracker
	long _numBytes;
	Object _allocationToken;
	
	// some basic parameters
	int _offsetToFirstScanline;
	int _height;
	int _rowStride;

	private static final String[] cStrings;

	// decode the message strings
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		cStrings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 108;
						break;
					case 1:
						key = 45;
						break;
					case 2:
						key = 34;
						break;
					case 3:
						key = 101;
						break;
					default:
						key = 116;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			cStrings[index] = new String(chars).intern();
		}
	}

	/** A constructor for the ArrayPixelMemory object. */
	public ArrayPixelMemory(final long numBytes, final int height, final int rowStride, final int offsetToFirstScanline)
	{
		if (numBytes <= 0) {
			throw new IllegalArgumentException(cStrings[0]);
		}
		if (numBytes >= Integer.MAX_VALUE) {
			throw new IllegalArgumentException(cStrings[4]);
		}
		if (offsetToFirstScanline < 0) {
			throw new IllegalArgumentException(cStrings[3]);
		}
		if ((offsetToFirstScanline & 3) != 0) {
			throw new IllegalArgumentException(cStrings[5]);
		}
		if (height <= 0) {
			throw new IllegalArgumentException(cStrings[2]);
		}
		if (rowStride <= 0) {
			throw new IllegalArgumentException(cStrings[1]);
		}
		
		_numBytes = numBytes;
		_height = height;
		_rowStride = rowStride;
		_offsetToFirstScanline = offsetToFirstScanline;
		_data = new byte[(int)_numBytes];
		
		_allocationToken = new Object();
		PixelMemoryTracker.getMemory().memoryAllocated(_allocationToken, _numBytes);
	}
  
	/** A constructor for the ArrayPixelMemory object. */
	public ArrayPixelMemory(final int height, final int rowStride)
	{
		this(rowStride * (long)height, height, rowStride, 0);
	}


	@Override
	protected void disposeManagedResources()
	{
		if (_data == null) {
			return;
		}
		// notify the tracker that we have freed this memory
		PixelMemoryTracker.getMemory().memoryFreed(_allocationToken);
		_data = null;
	}
	
	@Override
	protected void disposeUnmanagedResources()
	{
	}

	@Override
	protected int llGetHeight()
	{
		return _height;
	}

	@Override
	protected int llGetRowStride()
	{
		return _rowStride;
	}

	/** Returns a new ArrayPixelAccessor wrapped around this
		ArrayPixelMemory object. */
	@Override
	protected PixelAccessor llGetPixelAccessor(final PixelAccessorReleasedReceiver receiver)
	{
		return new ArrayPixelAccessor(this, receiver);
	}

	/** Clones the ArrayPixelMemory object and its contents. */
	@Override
	protected PixelMemory llClone()
	{
		ArrayPixelMemory clone = new ArrayPixelMemory(_numBytes, _height, _rowStride, _offsetToFirstScanline);
		byte[] clonedData = (byte[])_data.clone();
		clone._data = clonedData;
		return clone;
	}

	/** Read data from the internal memory.

		@param scanline The zero-based scanline to read from.
		@param xOffset The offset, in bytes, into the scanline you need the read from.
		@param dst The destination array.
		@param dstOffset The offset to the beginning of the image data in
										 the destination array.
		@param size The number of bytes to copy. */
	public boolean llReadFromScanline(final int scanline, final int xOffset, final byte[] dst, final int dstOffset, final int size)
	{
		int offset = _offsetToFirstScanline + (scanline * _rowStride) + xOffset;
		System.arraycopy(_data, offset, dst, dstOffset, size);
		return true;
	}

	/** Write data to the internal memory.

		@param scanline The zero-based scanline to write to.
		@param xOffset The offset, in bytes, into the scanline you need the write to.
		@param src The source array.
		@param srcOffset The offset to the beginning of the image data in
										 the source array.
		@param size The number of bytes to copy. */
	public boolean llWriteToScanline(final int scanline, final int xOffset, final byte[] src, final int srcOffset, final int size)
	{
		int offset = _offsetToFirstScanline + (scanline * _rowStride) + xOffset;
		System.arraycopy(src, srcOffset, _data, offset, size);
		return true;
	}
}
