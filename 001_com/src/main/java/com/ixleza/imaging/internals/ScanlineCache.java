/*
 * Least-recently-used cache of whole scanlines read from a PixelAccessor. rowNodes maps each row
 * number to its list node, or to null when the row is not cached, and lruList orders the cached
 * rows by recency, so a lookup needs no search. Once capacity rows are held, a miss recycles the
 * tail entry's buffer for the new row instead of allocating.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Array;

@AtalaInternal
public class ScanlineCache {
    
    DoubleLinkedList<ScanlineEntry> lruList;
    
    ListNode<ScanlineEntry>[] rowNodes;
    int capacity;
    PixelAccessor accessor;

    @SuppressWarnings("unchecked")
	public ScanlineCache(PixelAccessor accessor, int capacity) {
        lruList = new DoubleLinkedList<ScanlineEntry>();
        this.accessor = accessor;
        this.capacity = capacity;
        // One slot per image row, so y must lie in 0 .. height − 1.
        rowNodes = (ListNode<ScanlineEntry>[])Array.newInstance(ListNode.class, accessor.getHeight());
    }

    /**
     * Forgets every cached row, so later reads reload from the accessor.
     */
    public void flush() {
        for (int i=0; i<accessor.getHeight(); i++) {
            rowNodes[i] = null;
            lruList = new DoubleLinkedList<ScanlineEntry>();
        }
    }

    /**
     * Returned arrays belong to the cache. With capacity 2, reading rows 0, 1 and 2 evicts row 0
     * and refills its array with row 2, so a caller still holding row 0's array then sees row 2's
     * bytes.
     */
    public byte[] getReadOnlyScanline(int y)
    {
        ListNode<ScanlineEntry> entryNode = rowNodes[y];
        if (entryNode != null) {
            lruList.requeueToFront(entryNode);
        	return entryNode.Value.Row;
        }
        int count = lruList.getCount();
        if (count < capacity) {
        	ScanlineEntry newEntry = new ScanlineEntry(this, y, accessor.getRowStride());
        	ListNode<ScanlineEntry> newNode = new ListNode<ScanlineEntry>(newEntry);
        	accessor.getReadOnlyScanline(y, newEntry.Row);
        	lruList.addToFront(newNode);
        	rowNodes[y] = newNode;
        	return newEntry.Row;
        }
        ListNode<ScanlineEntry> overflow = lruList.removeTail();
        // The evicted row's mapping is cleared before the entry is reassigned; otherwise a later
        // request for that row would return another row's bytes.
        rowNodes[overflow.Value.Y] = null;
        overflow.Value.Y = y;
        rowNodes[y] = overflow;
        lruList.addToFront(overflow);
        // new load
        accessor.getReadOnlyScanline(y, overflow.Value.Row);
        return overflow.Value.Row;
    }
}
