/*
 * Keeps OcrWord instances in an ArrayList and notifies registered listeners after each successful
 * add, remove or clear. The bulk operations run element by element through add and remove, so each
 * affected word fires its own INSERT or REMOVE event. Listeners are held in a Swing
 * EventListenerList keyed by OcrPageElementEventListener and are called in reverse order of
 * registration.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class OcrWordCollection implements Collection<OcrWord>, Serializable 
{
	private static final long serialVersionUID = 1L;
	private ArrayList<OcrWord> words = new ArrayList<OcrWord>();
	private EventListenerList listeners = new EventListenerList();

	private static final String illegalArgumentMessage;

	static
	{
		// The literal is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 122;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		illegalArgumentMessage = new String(chars).intern();
	}

	public OcrWordCollection() 
	{
	}

	@Override
	public boolean add(OcrWord e) 
	{
		boolean retval = words.add(e);
		// The event index is the slot the word was just appended to, size minus one.
		if (retval) fireInsertComplete(words.size() - 1, e);
		return retval;
	}

	@Override
	public boolean addAll(Collection<? extends OcrWord> c) 
	{
		boolean retval = false;
		// True when any add succeeded; each added word fires its own INSERT event.
		for (OcrWord word : c) retval |= add(word);
		return retval;
	}

	@Override
	public void clear() 
	{
		words.clear();
		// A single CLEAR event with no element and index 0 is fired whether or not the list held
		// words.
		fireClearComplete();
	}

	public OcrWord get(int index) 
	{
		return words.get(index);
	}

	@Override
	public boolean contains(Object o) 
	{
		return words.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) 
	{
		return words.containsAll(c);
	}

	@Override
	public boolean isEmpty() 
	{
		return words.isEmpty();
	}

	@Override
	public Iterator<OcrWord> iterator() 
	{
		return words.iterator();
	}

	@Override
	public boolean remove(Object o) 
	{
		// The index is read before removal because it is lost afterwards; only the first
		// occurrence is removed. Example: in [a, b, a], remove(a) reports index 0.
		int index = words.indexOf(o);
		boolean removed = words.remove(o);
		if (removed) fireRemoveComplete(index, o);
		return removed;
	}

	@Override
	public boolean removeAll(Collection<?> c) 
	{
		boolean removed = false;
		// The inner loop removes every occurrence of each element, firing one REMOVE per removal.
		for (Object o : c) while (remove(o)) removed = true;
		return removed;
	}

	@Override
	public boolean retainAll(Collection<?> c) 
	{
		boolean removed = false;
		// Iterates a snapshot so removals made by remove do not disturb the iteration.
		for (OcrWord word : new ArrayList<OcrWord>(words)) if (!c.contains(word)) removed |= remove(word);
		return removed;
	}

	@Override
	public int size() 
	{
		return words.size();
	}

	@Override
	public Object[] toArray() 
	{
		return words.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) 
	{
		return words.toArray(a);
	}

	public void copyTo(OcrWord[] array, int arrayIndex) 
	{
		if (array == null)
		{
			throw new IllegalArgumentException(illegalArgumentMessage);
		}

		// Reads words from arrayIndex onward but writes into the array from slot 0, stopping when
		// the array is full. Example: five words, arrayIndex 2 and an array of length 2 receive
		// words 2 and 3.
		int j = 0;
		for (int i = arrayIndex; i < words.size(); i++) 
		{
			if (j < array.length)
			{
				array[j] = words.get(i);
				j++;
			} 
			else
			{
				break;
			}
		}
	}

	protected void fireClearComplete() 
	{
		fireElementChanged(new OcrPageElementEvent(this, null, 0, OcrPageElementAction.CLEAR));
	}

	protected void fireInsertComplete(int index, Object item) 
	{
		fireElementChanged(new OcrPageElementEvent(this, item, index, OcrPageElementAction.INSERT));
	}

	protected void fireRemoveComplete(int index, Object item) 
	{
		fireElementChanged(new OcrPageElementEvent(this, item, null, index, OcrPageElementAction.REMOVE));
	}

	protected void fireSetComplete(int index, Object oldValue, Object newValue) 
	{
		fireElementChanged(new OcrPageElementEvent(this, oldValue, newValue, index, OcrPageElementAction.SET));
	}

	protected void fireElementChanged(OcrPageElementEvent e) 
	{
		Object[] lst = listeners.getListenerList();
		// The listener list stores class and listener in alternating slots, so the walk steps by
		// two from the end.
		for (int i = lst.length - 2; i >= 0; i -= 2) 
		{
			if (lst[i] == OcrPageElementEventListener.class)
			{
				((OcrPageElementEventListener) lst[i + 1]).ocrPageElementEventOccurred(e);
			}
		}
	}

	public final void addOcrPageElementEventListener(OcrPageElementEventListener listener) 
	{
		listeners.add(OcrPageElementEventListener.class, listener);
	}

	public final void removeOcrPageElementEventListener(OcrPageElementEventListener listener) 
	{
		listeners.remove(OcrPageElementEventListener.class, listener);
	}
}
