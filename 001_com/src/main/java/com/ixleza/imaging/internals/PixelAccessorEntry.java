/*
 * Pairs a PixelAccessor, acquired from a PixelMemory when the entry is created, with the row Y it
 * holds and the JLruPixelAccessorCache that owns it.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;

class PixelAccessorEntry {
	
	/* Fields */

	public PixelAccessor Accessor;
	public int Y;
	final JLruPixelAccessorCache cache;
	
	/* Constructors */
    
	public PixelAccessorEntry(JLruPixelAccessorCache cache, int y, PixelMemory mem) {
		this.cache = cache;
		Y = y;
		Accessor = mem.acquirePixelAccessor();
	}
	
}
