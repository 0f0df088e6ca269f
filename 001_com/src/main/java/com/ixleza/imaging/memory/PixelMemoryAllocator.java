package com.ixleza.imaging.memory;

/** An allocator class for PixelMemory objects.

    <p>This base implementation returns null; override allocate to
    provide your own method of allocation.</p>
*/


public class PixelMemoryAllocator
{
	public PixelMemory allocate(final PixelMemoryFactoryParameters parameters, final Object allocationObject)
	{
		return null;
	}
}
