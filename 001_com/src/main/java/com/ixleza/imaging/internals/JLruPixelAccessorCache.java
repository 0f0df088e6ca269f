/*
 * Least-recently-used cache of pixel accessors over one PixelMemory, keyed by scanline row. slots
 * maps each row to the list node serving it, and lruList orders those nodes from most to least
 * recently used; getScanline keeps the two in step on every hit, insert and eviction. This path
 * creates at most capacity entries, after which the tail entry is handed to the new row. Disposal
 * runs once and passes every listed entry to an AccessorDisposer.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.imaging.Disposable;

import java.lang.reflect.Array;

public class JLruPixelAccessorCache implements Disposable {

    DoubleLinkedList<PixelAccessorEntry> lruList;
    @SuppressWarnings("unchecked")
    ListNode<PixelAccessorEntry>[] slots;
    int capacity;
    PixelMemory pixelMemory;
    private boolean disposed = false;

    public void dispose()
    {
        dispose(true);
    }

    protected void dispose(boolean disposing)
    {
        // The flag makes repeated dispose calls do nothing.
        if (!disposed)
        {
            if (disposing)
            {
                disposeManagedResources();
            }
            disposeUnmanagedResources();
            disposed = true;
        }
    }

    protected void disposeManagedResources()
    {
        AccessorDisposer disposer = new AccessorDisposer(this);
        lruList.forEach(disposer);
    }

    protected void disposeUnmanagedResources()
    {
    }

    @SuppressWarnings("unchecked")
    public JLruPixelAccessorCache(PixelMemory pixelMemory, int cap) {
        lruList = new DoubleLinkedList<PixelAccessorEntry>();
        this.pixelMemory = pixelMemory;
        capacity = cap;
        slots = (ListNode<PixelAccessorEntry>[]) Array.newInstance(ListNode.class, this.pixelMemory.getHeight());
    }

    public byte[] getScanline(int row) {
        byte[] b = null;
        // row must lie between 0 and the memory height minus one, because it indexes slots
        // directly.
        ListNode<PixelAccessorEntry> node = slots[row];
        if (null != node) {
            ListNode<PixelAccessorEntry> temp = node;
            // A hit moves the node to the front, which makes it the last candidate for eviction.
            lruList.requeueToFront(temp);
            b = temp.Value.Accessor.acquireScanline(row);
        }
        else {
            if (lruList.getCount() < capacity) {
                PixelAccessorEntry e = new PixelAccessorEntry(this, row, pixelMemory);
                ListNode<PixelAccessorEntry> temp = new ListNode<PixelAccessorEntry>(e);
                lruList.addToFront(temp);
                slots[row] = temp;
                b = e.Accessor.acquireScanline(row);
            }
            else {
                // Reuse the least recently used entry for the requested row.
                ListNode<PixelAccessorEntry> oldTail = lruList.removeTail();
                // The old row's slot is cleared before Y changes, so slots only point at nodes
                // that still serve that row. With capacity 2 and rows 0, 1 and 2 requested in
                // turn, row 2 takes over row 0's entry and slots[0] becomes null.
                slots[oldTail.Value.Y] = null;
                oldTail.Value.Y = row;
                slots[row] = oldTail;
                lruList.addToFront(oldTail);
                b = oldTail.Value.Accessor.acquireScanline(row);
            }
        }
        return b;
    }
}
