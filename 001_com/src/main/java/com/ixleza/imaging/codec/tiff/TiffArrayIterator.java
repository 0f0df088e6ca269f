/*
 * Walks a TiffArray by index from zero, returning each element through getAt; the length is
 * captured once at construction, so later changes to the array's length are not seen, and removal
 * is refused.
 */
package com.ixleza.imaging.codec.tiff;

import java.util.Iterator;

class TiffArrayIterator implements Iterator
{
	private TiffArray source;
	private int index;
	private int size;
	final TiffArray owner;

	public TiffArrayIterator(TiffArray _array,TiffArray _tiffArray)
	{
		owner = _array;
		index = 0;
		source = _tiffArray;
		size = _tiffArray.length();
	}

	@Override
	public boolean hasNext()
	{
		return index < size;
	}

	@Override
	public TiffScalar next()
	{
		return source.getAt(index++);
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

}
