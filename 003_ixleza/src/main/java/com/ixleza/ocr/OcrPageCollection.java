/*
 * Holds OCR pages in an ArrayList and notifies registered OcrPageElementEventListener instances
 * after each change. Every mutation goes through add, remove or clear, so addAll, removeAll and
 * retainAll fire one event for each element they actually affect, carrying that element's list
 * index. Read-only members delegate straight to the list and fire nothing. Listeners are called
 * synchronously, after the list has already been updated.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

/**
 * A collection class that fires events when its contents are changed.
 */
public class OcrPageCollection implements Collection<OcrPage>, Serializable
{
    private static final long serialVersionUID = 1L;
    private ArrayList<OcrPage> pages = new ArrayList<OcrPage>();
    private EventListenerList listeners = new EventListenerList();

    /**
     * Message for the IllegalArgumentException that copyTo throws on a null array; it is resolved
     * once, at class load.
     */
    private static final String nullPagesMessage = decode("");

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
                    key = 55;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean add(OcrPage item)
    {
        // ArrayList.add appends, so the new item's index is size() - 1, which is what the insert
        // event reports.
        boolean success = pages.add(item);
        try
        {
            if (success)
                fireInsertComplete(pages.size() - 1, item);
            return success;
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }

    }

    @Override
    public boolean addAll(Collection<? extends OcrPage> collection)
    {
        boolean success = false;
        // Adding items one at a time gives each its own insert event; the result is true if any
        // add succeeded.
        for (OcrPage item : collection)
            success |= add(item);
        return success;
    }

    public OcrPage get(int index)
    {
        return pages.get(index);
    }

    @Override
    public void clear()
    {
        pages.clear();
        fireClearComplete();
    }

    @Override
    public boolean contains(Object obj)
    {
        return pages.contains(obj);
    }

    @Override
    public boolean containsAll(Collection<?> collection)
    {
        return pages.containsAll(collection);
    }

    @Override
    public boolean isEmpty()
    {
        return pages.isEmpty();
    }

    @Override
    public Iterator<OcrPage> iterator()
    {
        return pages.iterator();
    }

    @Override
    public boolean remove(Object obj)
    {
        // The index must be read before removal. indexOf and remove(Object) both target the first
        // equal element, so the reported index is that of the element actually removed.
        int index = pages.indexOf(obj);
        boolean success = pages.remove(obj);
        if (success)
            fireRemoveComplete(index, obj);
        return success;
    }

    @Override
    public boolean removeAll(Collection<?> collection)
    {
        boolean success = false;
        // Removes the same item until none is left, so every duplicate goes and each fires its own
        // event; an item present twice yields two remove events.
        for (Object item : collection)
            while (remove(item))
                success = true;
        return success;
    }

    @Override
    public boolean retainAll(Collection<?> collection)
    {
        boolean success = false;
        // Iterates a snapshot because remove changes the backing list.
        for (OcrPage item : new ArrayList<OcrPage>(pages))
            if (!collection.contains(item))
                success |= remove(item);
        return success;
    }

    @Override
    public int size()
    {
        return pages.size();
    }

    @Override
    public Object[] toArray()
    {
        return pages.toArray();
    }

    @Override
    public <T extends Object> T[] toArray(T[] array)
    {
        return pages.toArray(array);
    }

    public void copyTo(OcrPage[] array, int index)
    {
        try
        {
            if (array == null)
                throw new IllegalArgumentException(nullPagesMessage);

            // Copies from pages[index] into array[0] onward and stops when either runs out. For
            // example, five pages, index 2 and a length-2 array fill array[0] and array[1] with
            // pages 2 and 3.
            for (int src = index, dst = 0; src < pages.size(); ++src, ++dst)
            {
                if (dst >= array.length)
                    break;
                array[dst] = pages.get(src);
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }

    }

    protected void fireClearComplete()
    {
        fireElementChanged(new OcrPageElementEvent(this, null, 0,
                OcrPageElementAction.CLEAR));
    }

    protected void fireInsertComplete(int index, Object newItem)
    {
        fireElementChanged(new OcrPageElementEvent(this, newItem, index,
                OcrPageElementAction.INSERT));
    }

    protected void fireRemoveComplete(int index, Object oldItem)
    {
        fireElementChanged(new OcrPageElementEvent(this, oldItem, null, index,
                OcrPageElementAction.REMOVE));
    }

    protected void fireSetComplete(int index, Object oldItem, Object newItem)
    {
        fireElementChanged(new OcrPageElementEvent(this, oldItem, newItem,
                index, OcrPageElementAction.SET));
    }

    protected void fireElementChanged(OcrPageElementEvent e)
    {
        // getListenerList returns class/listener pairs flattened into one array, so the loop steps
        // by two and checks the class slot before casting the next one. Walking from the end
        // notifies the most recently added listeners first.
        Object[] ll = listeners.getListenerList();
        // notify the listeners
        try
        {
            for (int i = ll.length - 2; i >= 0; i -= 2)
            {
                if (ll[i] == OcrPageElementEventListener.class)
                {
                    ((OcrPageElementEventListener) ll[i + 1])
                            .ocrPageElementEventOccurred(e);
                }
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }

    }

    public final void addOcrPageElementEventListener(
            OcrPageElementEventListener value)
    {
        // The class key used here is the one fireElementChanged filters on.
        listeners.add(OcrPageElementEventListener.class, value);
    }

    public final void removeOcrPageElementEventListener(
            OcrPageElementEventListener value)
    {
        listeners.remove(OcrPageElementEventListener.class, value);
    }

}
