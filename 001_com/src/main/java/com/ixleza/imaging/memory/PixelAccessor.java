package com.ixleza.imaging.memory;

/** The abstract base class for reading and writing the pixels of a
	{@link PixelMemory}.

	<p>Scanlines are handed out as byte arrays. A scanline acquired with
	{@link #acquireScanline(int)} or {@link #acquireNextScanline()} is written
	back to the memory when it is released, when the next scanline is acquired,
	or when the accessor is released.</p>

	<p>Subclasses implement the ll methods that move bytes in and out of
	their memory.</p>
 */
public abstract class PixelAccessor
{
	private final PixelMemory _memory;
	private final PixelMemory.PixelAccessorReleasedReceiver _receiver;
	private final byte[] _scanline;
	private int _row = -1;
	private boolean _acquired;
	private boolean _released;

	/** Create an accessor to the memory that tells the receiver when it is released. */
	protected PixelAccessor(final PixelMemory memory, final PixelMemory.PixelAccessorReleasedReceiver receiver)
	{
		_memory = memory;
		_receiver = receiver;
		_scanline = new byte[memory.getRowStride()];
	}

	/** Gets the row stride, in bytes, of the memory. */
	public final int getRowStride()
	{
		return _memory.getRowStride();
	}

	/** Gets the number of scanlines in the memory. */
	public final int getHeight()
	{
		return _memory.getHeight();
	}

	/** Acquires a scanline for reading and writing; the previous scanline is released.

		@return a buffer holding the scanline's bytes */
	public final byte[] acquireScanline(final int scanline)
	{
		if (scanline < 0 || scanline >= getHeight()) {
			throw new IllegalArgumentException();
		}
		releaseScanline();
		llAcquireScanline(scanline);
		llReadFromScanline(scanline, 0, _scanline, 0, _scanline.length);
		_row = scanline;
		_acquired = true;
		return _scanline;
	}

	/** Acquires the scanline after the last one acquired, starting with the first.

		@return a buffer holding the scanline's bytes, or null past the last scanline */
	public final byte[] acquireNextScanline()
	{
		if (_row + 1 >= getHeight()) {
			releaseScanline();
			return null;
		}
		return acquireScanline(_row + 1);
	}

	/** Writes the acquired scanline back to the memory. */
	public final void releaseScanline()
	{
		if (!_acquired) {
			return;
		}
		llWriteToScanline(_row, 0, _scanline, 0, _scanline.length);
		llReleaseScanline(_row, 1);
		_acquired = false;
	}

	/** Copies a whole scanline into dst. */
	public final void getReadOnlyScanline(final int scanline, final byte[] dst)
	{
		llReadFromScanline(scanline, 0, dst, 0, getRowStride());
	}

	/** Copies size bytes of a scanline, from xOffset on, into dst. */
	public final void getReadOnlyScanlineSection(final int scanline, final int xOffset, final byte[] dst, final int dstOffset, final int size)
	{
		llReadFromScanline(scanline, xOffset, dst, dstOffset, size);
	}

	/** Copies size bytes from xOffset of each of count scanlines, from scanline on, one after another into dst. */
	public final void getReadOnlyColumnSection(final int scanline, final int count, final int xOffset, final byte[] dst, final int dstOffset, final int size)
	{
		for (int i = 0; i < count; i++) {
			llReadFromScanline(scanline + i, xOffset, dst, dstOffset + i * size, size);
		}
	}

	/** Writes size bytes from src into a scanline at xOffset. */
	public final void writeToScanline(final int scanline, final int xOffset, final byte[] src, final int srcOffset, final int size)
	{
		llWriteToScanline(scanline, xOffset, src, srcOffset, size);
	}

	/** Writes size bytes at xOffset of every scanline, taken one after another from src. */
	public final void writeColumn(final int xOffset, final byte[] src, final int srcOffset, final int size)
	{
		for (int row = 0; row < getHeight(); row++) {
			llWriteToScanline(row, xOffset, src, srcOffset + row * size, size);
		}
	}

	/** Releases the acquired scanline and this accessor. */
	public final void release() throws PixelMemoryException
	{
		if (_released) {
			return;
		}
		releaseScanline();
		_released = true;
		disposeManagedResources();
		disposeUnmanagedResources();
		_receiver.release(this);
	}

	/** Releases the accessor; see {@link #release()}. */
	public final void dispose()
	{
		release();
	}

	/** Called before a scanline is read for writing. */
	protected abstract int llAcquireScanline(final int scanline);

	/** Called after numLines scanlines from scanline on are written back. */
	protected abstract void llReleaseScanline(final int scanline, final int numLines);

	protected abstract boolean llReadFromScanline(final int scanline, final int xOffset, final byte[] dst, final int dstOffset, final int size);

	protected abstract boolean llWriteToScanline(final int scanline, final int xOffset, final byte[] src, final int srcOffset, final int size);

	protected abstract void disposeManagedResources();

	protected abstract void disposeUnmanagedResources();
}
