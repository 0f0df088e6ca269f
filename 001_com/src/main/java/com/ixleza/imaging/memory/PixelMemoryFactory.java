/*
 * Holds one shared factory that passes each allocation request, along with a stored caller-chosen
 * object, to a replaceable PixelMemoryAllocator. Allocation and replacing the allocator both hold
 * the same lock, so an allocator cannot be swapped out partway through an allocate call.
 */
package com.ixleza.imaging.memory;

/** A singleton factory that allocates pixel memory through a
	    replaceable allocator. */
    
public class PixelMemoryFactory
{
	private Object allocationLock=new Object();

	private static PixelMemoryFactory instance=new PixelMemoryFactory();

	public static PixelMemoryFactory getFactory()
	{
		return instance;
	}
    
	private PixelMemoryFactory()
	{
		// The default is a FactoryPixelMemoryAllocator bound to this factory, so an allocator is
		// in place before any setAllocator call.
		allocator=new FactoryPixelMemoryAllocator(this);
	}

	public final PixelMemory allocate(final PixelMemoryFactoryParameters parameters)
	{
		synchronized(allocationLock) {
			return allocator.allocate(parameters, allocatorObject);
		}
	}
    	
	private PixelMemoryAllocator allocator;

	public final PixelMemoryAllocator getAllocator()
	{
		return allocator;
	}

	public final void setAllocator(final PixelMemoryAllocator value)
	{
		synchronized(allocationLock) {
			if(value==null) {
				throw new IllegalArgumentException();
			}
			allocator=value;
		}
	}
    
	private Object allocatorObject;

	public final Object getAllocatorObject()
	{
		return allocatorObject;
	}

	public final void setAllocatorObject(final Object value)
	{
		allocatorObject=value;
	}
}
