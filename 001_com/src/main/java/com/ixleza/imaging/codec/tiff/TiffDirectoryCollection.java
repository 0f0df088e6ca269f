package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/**
 * The image file directories (pages) of a TIFF file.
 */
public class TiffDirectoryCollection extends ArrayList<TiffDirectory>
{
    private static final long serialVersionUID = 1L;

    public TiffDirectoryCollection()
    {
    }
}
