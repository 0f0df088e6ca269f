/*
 * An ArrayList of TIFF directory entries with helpers to find an entry by identity or by numeric
 * tag ID, insert at a position, take range views, and sort with one shared comparator.
 */
package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TagList extends ArrayList<TiffDirectoryEntry>
{
    private static final long serialVersionUID = 1L;

    private static TagComparator comparator = new TagComparator();

    public TagList()
    {
    }

    public List<TiffDirectoryEntry> getRange(int begin, int end)
    {
        return super.subList(begin, end);
    }

    /**
     * Matches by reference, not by equals(). This method overloads ArrayList.indexOf(Object)
     * rather than overriding it, so a call whose argument is statically typed as Object still uses
     * equals().
     */
    public int indexOf(TiffDirectoryEntry value)
    {
        for (int pos = 0; pos < super.size(); ++pos)
            if (value == super.get(pos))
                return pos;
        return -1;
	}

	public void insert(int pos, TiffDirectoryEntry value)
	{
		super.add(pos, value);
	}

    @Override
    public void removeRange(int begin, int count)
    {
        super.removeRange(begin, count);
    }

    /**
     * Scans linearly and returns the first entry whose tag ID equals tag, or null when no entry
     * matches.
     */
    public TiffDirectoryEntry lookupTag(int tag)
    {
        for (TiffDirectoryEntry tde : this)
            if (tag == tde.getTagID().intValue())
                return tde;
        return null;
    }

    public void sort()
    {
        Collections.sort(this, comparator);
    }
}
