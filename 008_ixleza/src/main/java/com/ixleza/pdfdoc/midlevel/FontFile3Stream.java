package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A /FontFile3 stream (font program named by its /Subtype, e.g. Type1C, CIDFontType0C, OpenType).
 */
@AtalaInternal
public class FontFile3Stream extends ImageStream {
}
