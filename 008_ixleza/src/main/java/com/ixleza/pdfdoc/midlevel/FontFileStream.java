package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A /FontFile stream (Type 1 font program, Length1-3).
 */
@AtalaInternal
public class FontFileStream extends ImageStream {
}
