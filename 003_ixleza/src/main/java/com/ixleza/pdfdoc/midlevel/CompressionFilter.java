package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The compression an image XObject's data are written with.
 */
@AtalaInternal
public enum CompressionFilter
{
    NONE,
    CCITT_GROUP_4,
    FLATE,
    DCT,
    JBIG2,
    JPX,
    LZW,
    RUN_LENGTH
}
