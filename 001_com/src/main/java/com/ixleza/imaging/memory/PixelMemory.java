package com.ixleza.imaging.memory;

import com.ixleza.imaging.Disposable;

import java.util.ArrayList;

	/** The abstract base class for implementing all pixel memory.

	    <p>The PixelMemory object is an abstract base class that manages
	    releasing memory.  It must be explicitly released when you are done
	    with it.  The class keeps track of all the accessors that you may
	    have used to work with the pixels, and then it releases them when
	    you dispose the PixelMemory Object.</p>

	    <p>Subclasses implement llClone to return a clone specific to
		their pixel memory object.</p>
 */	     
public abstract class PixelMemory implements Cloneable, Disposable
{	
	// manage access to the accessor list
	private Object _accessorLock = new Object();
    
	// Flag to tell whether the object has been disposed of.
	private boolean _disposed = false;

	// list of accessors associated with the pixel memory
	private ArrayList<PixelAccessor> _accessors = new ArrayList<PixelAccessor>();
    
	// Used to keep track of calls to lock/unlock
	private Object _lockMonitor = new Object();
	private int _lockCount;
	private boolean _lockable = true;
    
	/** Gets a read/write accessor to the pixel memory.

		@return the accessor to the pixel memory object 
		@exception PixelMemoryException if no accessor could be created
	  */
	public final PixelAccessor acquirePixelAccessor() throws PixelMemoryException
	{
		lock();
		PixelAccessor accessor = llGetPixelAccessor(createReceiver());
		if (accessor == null) {
			unlock();
			throw new PixelMemoryException(cStrings[2]);
		}
		synchronized (_accessorLock) {
			_accessors.add(accessor);
		}
		return accessor;
	}

	/** Create a receiver for when an accessor is released. */

	private PixelAccessorReleasedReceiver createReceiver()
	{
		return new PixelAccessorReleaseReceiver(this);
	}

	/** Release all of the accessors on this object. */
	private void releaseAccessors() throws PixelMemoryException
	{
		while (_accessors.size() > 0) {
			// remove from the list will be handled
			// automatically by the callback.
			_accessors.get(0).release();	
		}
	}

	/** Dispose the pixel memory, release any acquired pixel accessors. */
	public void dispose()
	{
		this.dispose(true);
	}
    
	/** Dispose the pixel memory, release any acquired pixel accessors. 

		@param disposing false if you are in an cleanup call, true if you are calling dispose directly */
    
	protected void dispose(final boolean disposing)
	{
		if (_disposed) {
			return;
		}
		if (disposing) {
			try {
				releaseAccessors();
				releaseAllLocks();
			} catch (PixelMemoryException e) {
				// ignore
			}
			disposeManagedResources();
		}
		disposeUnmanagedResources();
		_disposed = true;
	}

	/** Override to release managed resources specific to this PixelMemory class. */
	protected abstract void disposeManagedResources();
    
	/** Override to release unmanaged resources specific to this PixelMemory class. */
	protected abstract void disposeUnmanagedResources();

	/** Lock the object.  Calls nest; llLock is called when the first
		lock is taken.
    
		@exception PixelMemoryException if the memory can no longer be locked
	*/
    
	public final void lock() throws PixelMemoryException
	{
		synchronized(_lockMonitor) {
			if (!_lockable) {
				throw new PixelMemoryException(cStrings[1]);
			}
			if (_lockCount == 0) {
				llLock();
			}
			_lockCount++;
		}
	}

	private final void unlockOnce() throws PixelMemoryException
	{
		if (_lockCount == 1) {
			llUnlock();
		}
		_lockCount--;
		if (_lockCount < 0) {
			throw new PixelMemoryException(cStrings[0]);
		}
	}
    
	/** Unlock the object.  llUnlock is called when the last lock is
		released.
    
		@exception PixelMemoryException for too many calls to Unlock
	*/
	public final void unlock() throws PixelMemoryException
	{
		synchronized(_lockMonitor) {
			unlockOnce();
		}
	}

	// query to see if the lock count is greater than 0, we must be
	// in the lock
    
	private final boolean hasLocks()
	{
		return (_lockCount > 0);
	}
    
	/** See if the buffer is locked. */
    
	public final boolean getIsLocked()
	{
		synchronized (_lockMonitor) {
			return hasLocks();
		}
	}
    
	// release every lock and prevent any further locking
	private final void releaseAllLocks() throws PixelMemoryException
	{
		synchronized(_lockMonitor) {
			while (hasLocks()) {
				unlockOnce();
			}
			_lockable = false;
		}
	}
    
	/** Gets the height of the pixel memory. */
	public final int getHeight()
	{
		return llGetHeight();
	}

	/** Gets the row stride, in bytes, of the pixel memory. */
	public final int getRowStride()
	{
		return llGetRowStride();
	}

	/** Return the height of the internal pixel array. */
	protected abstract int llGetHeight();
    
	/** Return the row stride of the internal pixel array. */
	protected abstract int llGetRowStride();
    
	/** Gets a pixel accessor object to access a PixelMemory object. */
	protected abstract PixelAccessor llGetPixelAccessor(final PixelAccessorReleasedReceiver receiver);
    
	/** Clones the PixelMemory object. */
	protected abstract PixelMemory llClone();

	/** Called when the first lock is taken. */
	protected void llLock()
	{
	}

	/** Called when the last lock is released. */
	protected void llUnlock()
	{
	}

	/** Clones the PixelMemory object. */    
	@Override
	public final Object clone()
	{
		return llClone();
	}
    
	/** Get a value that contains whether this object has been disposed. */
	public final boolean getIsDisposed()
	{
		return _disposed;
	}

	static Object getAccessorLock(final PixelMemory memory)
	{
		return memory._accessorLock;
	}
    
	static ArrayList getAccessors(final PixelMemory memory)
	{
		return memory._accessors;
	}

	/** A base class for dealing with pixel memories being released.  Override
		    the release method to do things specific to your memory that need
		    to be done when a PixelAccessor is released.
	*/
	public static class PixelAccessorReleasedReceiver
	{
		/** The PixelMemory object the released accessors belong to. */
		final PixelMemory memory;

		/** Create a PixelAccessorReleasedReceiver. */
		public PixelAccessorReleasedReceiver(final PixelMemory memory)
		{
			this.memory = memory;
		}

		/** Call this method when your PixelAccessor is released. */
		public void release(final PixelAccessor accessor) throws PixelMemoryException
		{
		}
	}
    
	private static final String[] cStrings;

	// decode the message strings
	static
	{
		String[] encoded = { "", "", "" };
		cStrings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 10;
						break;
					case 1:
						key = 100;
						break;
					case 2:
						key = 60;
						break;
					case 3:
						key = 5;
						break;
					default:
						key = 80;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			cStrings[index] = new String(chars).intern();
		}
	}
}
