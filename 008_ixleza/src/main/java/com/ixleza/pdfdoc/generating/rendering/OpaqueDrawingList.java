package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.products.AtalaInternal;

/**
 * Marks drawing content that is kept as written content (a stream of its
 * own) rather than as shapes.
 */
@AtalaInternal
public interface OpaqueDrawingList {
}
