package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.products.AtalaInternal;

/**
 * Marks a forced line break in a {@link StyleTextInput}.
 */
@AtalaInternal
class LineBreakInstruction {
}
