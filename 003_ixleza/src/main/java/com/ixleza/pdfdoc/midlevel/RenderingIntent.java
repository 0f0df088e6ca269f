package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The rendering intent of an image; NONE leaves the /Intent entry out.
 */
@AtalaInternal
public enum RenderingIntent
{
    NONE
}
