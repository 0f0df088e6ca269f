package com.ixleza.imaging.codec.tiff;

import java.util.Comparator;

/**
 * Orders directory entries by ascending tag number, as TIFF 6.0 requires.
 */
class TagComparator implements Comparator<TiffDirectoryEntry>
{
    public TagComparator()
    {
    }

    @Override
    public int compare(TiffDirectoryEntry a, TiffDirectoryEntry b)
    {
        return a.getTagID().intValue() - b.getTagID().intValue();
    }
}
