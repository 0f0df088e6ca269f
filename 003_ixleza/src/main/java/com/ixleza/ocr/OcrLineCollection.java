/*
 * Keeps an ordered list of OcrLine objects in an ArrayList and notifies registered
 * OcrPageElementEventListener objects after each change. Add, remove and clear change the list
 * first, then build an OcrPageElementEvent carrying the action, the affected element and its
 * index, and pass it to fireElementChanged. Bulk operations go through the single-item add and
 * remove, so they raise one event per element rather than one per call. Reads such as get,
 * contains, size and iteration go straight to the list and raise no events.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class OcrLineCollection implements Collection<OcrLine>, Serializable {
    private static final long serialVersionUID = 1L;
    
    private ArrayList<OcrLine> items = new ArrayList<OcrLine>();
    private EventListenerList listeners = new EventListenerList();

    @Override
    public boolean add(OcrLine item) {
        // ArrayList.add always returns true, so an insert event fires on every call, with index
        // size() - 1, the slot the item just took at the end.
        boolean added = this.items.add(item);
        if(added)
            this.fireInsertComplete(this.items.size() - 1, item);
        
        return added;
    }
    
    @Override
    public boolean addAll(Collection<? extends OcrLine> c) {
        boolean added = false;
        // Each item goes through add, giving one insert event per element; the result is true if
        // any add succeeded.
        for (OcrLine item : c)
            added |= this.add(item);
        return added;
    }
    
    public OcrLine get(int index) {
        return this.items.get(index);
    }
    
    @Override
    public void clear() {
        this.items.clear();
        this.fireClearComplete();
    }

    @Override
    public boolean contains(Object o) {
        return this.items.contains(o);
    }
    
    @Override
    public boolean containsAll(Collection<?> c) {
        return this.items.containsAll(c);
    }

    @Override
    public boolean isEmpty() { 
        return this.items.isEmpty();
    }
    
    @Override
    public Iterator<OcrLine> iterator() {
        return this.items.iterator();
    }
    
    @Override
    public boolean remove(Object o) {
        // The index is read before removing because it cannot be found afterwards; indexOf and
        // remove both match the first equal element, so they name the same slot. If o is absent,
        // remove returns false and no event fires.
        int index = this.items.indexOf(o);
        boolean removed = this.items.remove(o);
        if(removed)
            this.fireRemoveComplete(index, o);
        
        return removed;
    }
    
    @Override
    public boolean removeAll(Collection<?> c) {
        boolean removed = false;
        for (Object o : c)
            while (this.remove(o))
                removed = true;
        return removed;
    }
    
    @Override
    public boolean retainAll(Collection<?> c) {
        boolean removed = false;
        // Iterates over a copy because remove changes items, and iterating items itself while
        // removing would throw ConcurrentModificationException.
        for (OcrLine item : new ArrayList<OcrLine>(this.items))
            if (!c.contains(item))
                removed |= this.remove(item);
        return removed;
    }
    
    @Override
    public int size() {
        return this.items.size();
    }
    
    @Override
    public Object[] toArray() {
        return this.items.toArray();
    }
    
    @Override
    public <T> T[] toArray(T[] a) {
        return this.items.toArray(a);
    }

    /**
     * Copies items from position index onward into array starting at slot 0 and stops when the
     * array is full: with five items, index 2 and an array of length 2, the array gets items 2 and
     * 3.
     */
    public void copyTo(OcrLine[] array, int index) {
		if (array == null)
			throw new IllegalArgumentException(errorMessage);

		for (int i = index; i < this.items.size(); i++) {
			if (i - index < array.length)
				array[i - index] = this.items.get(i);
			else
				break;
		}
	}

	protected void fireClearComplete() {
		// A clear event carries no element and index 0.
		OcrPageElementEvent e = new OcrPageElementEvent(this, null, 0,
				OcrPageElementAction.CLEAR);
		this.fireElementChanged(e);
	}

	protected void fireInsertComplete(int index, Object newItem) {
		OcrPageElementEvent e = new OcrPageElementEvent(this, newItem, index,
				OcrPageElementAction.INSERT);
		this.fireElementChanged(e);
	}

	protected void fireRemoveComplete(int index, Object oldItem) {
		OcrPageElementEvent e = new OcrPageElementEvent(this, oldItem, null,
				index, OcrPageElementAction.REMOVE);
		this.fireElementChanged(e);
	}

	protected void fireSetComplete(int index, Object oldItem, Object newItem) {
		OcrPageElementEvent e = new OcrPageElementEvent(this, oldItem, newItem,
				index, OcrPageElementAction.SET);
		this.fireElementChanged(e);
	}

	/**
	 * EventListenerList keeps a flat array of class and listener pairs, so the loop steps by two
	 * from the last pair, notifying the most recently added listener first and checking the class
	 * slot before casting the one after it.
	 */
	protected void fireElementChanged(OcrPageElementEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listeners.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == OcrPageElementEventListener.class)
				((OcrPageElementEventListener) listeners[i + 1])
						.ocrPageElementEventOccurred(e);
		}
	}
    
    public final void addOcrPageElementEventListener(OcrPageElementEventListener listener) {
        // Listeners are stored under the OcrPageElementEventListener class key, the key
        // fireElementChanged matches on.
        this.listeners.add(OcrPageElementEventListener.class, listener);
    }
    
    public final void removeOcrPageElementEventListener(OcrPageElementEventListener listener) {
        this.listeners.remove(OcrPageElementEventListener.class, listener);
    }    

	private static final String errorMessage;

	// The message text is stored XOR-encoded and decoded once here.
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with one of five keys chosen by its position modulo 5, so
			// the keys repeat every five characters.
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}

}
