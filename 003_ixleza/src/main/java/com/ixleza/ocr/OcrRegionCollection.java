/*
 * Keeps OCR regions in an ArrayList and fires an OcrPageElementEvent to each registered listener
 * after every insert, removal or clear. Bulk operations go through add and remove, so they fire
 * one event per affected element. OcrTableRegion uses an instance as its cell list and listens to
 * it to keep its own bounds current. Those listeners therefore run inside the mutating call.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class OcrRegionCollection implements Collection<OcrRegion>, Serializable
{
	private static final long serialVersionUID = 1L;
	private ArrayList<OcrRegion> regions = new ArrayList<OcrRegion>();
	private EventListenerList listeners = new EventListenerList();

	/**
	 * Message for the IllegalArgumentException copyTo throws on a null array.
	 */
	private static final String nullRegionsMessage = decode("");
	
	// XOR-decodes an encoded string literal with a five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 94;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public boolean add(OcrRegion item)
	{
		boolean success = regions.add(item);
		// Fires unconditionally; the item sits at size() - 1 because ArrayList.add appends.
		fireInsertComplete(regions.size() - 1, item);
		return success;
	}
	
	@Override
	public boolean addAll(Collection<? extends OcrRegion> collection)
	{
		boolean success = false;
		for (OcrRegion item : collection)
			success |= add(item);
		return success;
	}
	
	public OcrRegion get(int index)
	{
		return regions.get(index);
	}
	
	@Override
	public void clear()
	{
		regions.clear();
		fireClearComplete();
		return;
	}

	@Override
	public boolean contains(Object obj)
	{
		return regions.contains(obj);
	}
	
	@Override
	public boolean containsAll(Collection<?> collection)
	{
		return regions.containsAll(collection);
	}
	
	@Override
	public boolean isEmpty()
	{
		return regions.isEmpty();
	}
	
	@Override
	public Iterator<OcrRegion> iterator()
	{
		return regions.iterator();
	}
	
	@Override
	public boolean remove(Object obj)
	{
		// Read before removal; it is the first equal element's index, the same element
		// remove(Object) deletes.
		int index = regions.indexOf(obj);
		boolean success = regions.remove(obj);
		if (success)
			fireRemoveComplete(index, obj);
		return success;
	}
	
	@Override
	public boolean removeAll(Collection<?> collection)
	{
		boolean success = false;
		// Repeats removal of each item until it fails, so every duplicate goes and each fires its
		// own event.
		for (Object item : collection)
			while (remove(item))
				success = true;
		return success;
	}
	
	@Override
	public boolean retainAll(Collection<?> collection)
	{
		boolean success = false;
		// Works on a copy so removals do not disturb the iteration.
		for (OcrRegion item : new ArrayList<OcrRegion>(regions))
			if (!collection.contains(item))
				success |= remove(item);
		return success;
	}
	
	@Override
	public int size()
	{
		return regions.size();
	}
	
	@Override
	public Object[] toArray()
	{
		return regions.toArray();
	}
	
	@Override
	public <T extends Object> T[] toArray(T[] array)
	{
		return regions.toArray(array);
	}
	
	public void copyTo(OcrRegion[] array, int index)
	{
		if (array == null)
			throw new IllegalArgumentException(nullRegionsMessage);
		// Copies from index onward into array from position 0 until either runs out. For example,
		// four regions, index 1 and a length-5 array fill array[0..2] with regions 1 to 3 and
		// leave the rest untouched.
		for (int src = index, dst = 0; src < regions.size(); ++src, ++dst)
		{
			if (dst >= array.length)
				break;
			array[dst] = regions.get(src);
		}
	}
	
	protected void fireClearComplete()
	{
		fireElementChanged(new OcrPageElementEvent(this, null, 0, OcrPageElementAction.CLEAR));
	}
	
	protected void fireInsertComplete(int index, Object newItem)
	{
		fireElementChanged(new OcrPageElementEvent(this, newItem, index, OcrPageElementAction.INSERT));
	}
	
	protected void fireRemoveComplete(int index, Object oldItem)
	{
		fireElementChanged(new OcrPageElementEvent(this, oldItem, null, index, OcrPageElementAction.REMOVE));
	}
	
	protected void fireSetComplete(int index, Object oldItem, Object newItem)
	{
		fireElementChanged(new OcrPageElementEvent(this, oldItem, newItem, index, OcrPageElementAction.SET));
	}
	
	protected void fireElementChanged(OcrPageElementEvent e)
	{
		// Class/listener pairs are stored flat, hence the step of two; going from the end calls
		// later-registered listeners first.
		Object[] ll = listeners.getListenerList();
		// notify the listeners
		for (int i = ll.length - 2; i >= 0; i -= 2)
		{
			if (ll[i] == OcrPageElementEventListener.class)
			{
				((OcrPageElementEventListener)ll[i + 1]).ocrPageElementEventOccurred(e);
			}
		}
	}
	
	public final void addOcrPageElementEventListener(OcrPageElementEventListener value)
	{
		listeners.add(OcrPageElementEventListener.class, value);
	}
	
	public final void removeOcrPageElementEventListener(OcrPageElementEventListener value)
	{
		listeners.remove(OcrPageElementEventListener.class, value);
	}
	
}
