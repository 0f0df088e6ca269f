package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/**
 * The pages of a {@link TiffDocument}.
 */
public class TiffPageCollection extends ArrayList<TiffPage>
{
    private static final long serialVersionUID = 1L;

    public TiffPageCollection()
    {
    }

    /**
     * Append all pages of another collection.
     *
     * @param pages The pages to append.
     * @return true if pages were added.
     */
    public final boolean add(TiffPageCollection pages)
    {
        return super.addAll(pages);
    }
}
