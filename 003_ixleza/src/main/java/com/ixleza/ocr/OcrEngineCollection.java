/*
 * Wraps an ArrayList of OcrEngine and implements Collection by forwarding every method to it, so
 * order, duplicates and null handling follow ArrayList. It adds index access through get and an
 * array copy through copyTo, whose null-array message is built once by the static initializer.
 */
package com.ixleza.ocr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * OcrEngineCollection is a collection of OcrEngines used for recognition.
 */
public class OcrEngineCollection implements Collection<OcrEngine>, Serializable
{

    @Override
    public boolean add(OcrEngine item)
    {
        return engines.add(item);
    }

    @Override
    public boolean addAll(Collection<? extends OcrEngine> items)
    {
        return engines.addAll(items);
    }

    /**
     * Throws IndexOutOfBoundsException from ArrayList for an index below zero or at or past
     * size().
     */
    public OcrEngine get(int index)
    {
        return engines.get(index);
    }

    @Override
    public void clear()
    {
        engines.clear();
    }

    @Override
    public boolean contains(Object item)
    {
        return engines.contains(item);
    }

    @Override
    public boolean containsAll(Collection<?> items)
    {
        return engines.containsAll(items);
    }

    @Override
    public boolean isEmpty()
    {
        return engines.isEmpty();
    }

    @Override
    public Iterator<OcrEngine> iterator()
    {
        return engines.iterator();
    }

    @Override
    public boolean remove(Object item)
    {
        return engines.remove(item);
    }

    @Override
    public boolean removeAll(Collection<?> items)
    {
        return engines.removeAll(items);
    }

    @Override
    public boolean retainAll(Collection<?> items)
    {
        return engines.retainAll(items);
    }

    @Override
    public int size()
    {
        return engines.size();
    }

    @Override
    public Object[] toArray()
    {
        return engines.toArray();
    }

    @Override
    public <T> T[] toArray(T[] arg0)
    {
        return engines.toArray(arg0);
    }

    /**
     * Copies the contents of the OcrEngineCollection to an array of OcrEngines.
     *
     * @param array The one-dimensional array of OcrEngines to which the contents of the OcrEngineCollection will be copied.
     * @param startIndex The zero-based index in the collection at which copying begins.
     */
    public void copyTo(OcrEngine[] array, int startIndex)
    {
        if (array==null)
        {
            throw new IllegalArgumentException(stringTable);
        }
        int count = 0;
        // Reads from startIndex in the list but always writes from array index 0, stopping at
        // whichever runs out first: with 5 engines, startIndex 2 and an array of length 2,
        // array[0] and array[1] get engines 2 and 3, and engine 4 is not copied. A startIndex at
        // or past size() copies nothing; a negative one makes engines.get throw unless the array
        // is empty.
        for (int ie = startIndex; ie < engines.size() && count < array.length; ++ie, ++count)
        {
            array[count] = engines.get(ie);
        }
    }

    private static final long serialVersionUID = 1L;
    /**
     * Backing list for all operations; it is part of the serialized form, along with
     * serialVersionUID 1.
     */
    private ArrayList<OcrEngine> engines = new ArrayList<OcrEngine>();

    private static final String stringTable;
    /**
     * Builds the single message once at class load by XORing each char of the source string in
     * place with a key chosen by index mod 5 (0→64, 1→117, 2→110, 3→113, 4→24), so index 6 uses 6
     * % 5 = 1 and key 117, then interning the result.
     */
    static
    {
        char[] _address = "".toCharArray();
        int _last = _address.length;
        int _base = 0;
        int _p = _last;
        char[] _store = _address;
        // a string of at most one char is XORed before its length is checked
        boolean _done = _last != 1;
        while (true)
        {
            if (_done)
            {
                _last = _p;
                if (_last <= _base)
                {
                    String _result = new String(_store).intern();
                    _p = _last;
                    stringTable = _result;
                    break;
                }
                else
                {
                    _done = false;
                }
            }
            char[] _dummy = _store;
            int _initial = _base;
            _dummy[_initial] ^= (char)((_base % 5 == 0) ? 64 : (_base % 5 == 1) ? 117 : (_base % 5 == 2) ? 110 : (_base % 5 == 3) ? 113 : 24);
            _base++;
            _done = (_base >= _p) ? true : false;
        }
    }


}
