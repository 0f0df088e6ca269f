package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.IntentType;
import com.ixleza.products.AtalaInternal;

/**
 * What a line annotation is for: a plain line, an arrow or a dimension line.
 */
public enum LineUsageKind {
    LINE, ARROW, DIMENSION;

    @AtalaInternal
    public static LineUsageKind fromMLAnnotIntent(IntentType intent) {
        return intent == IntentType.LINE_ARROW ? ARROW : intent == IntentType.LINE_DIMENSION ? DIMENSION : LINE;
    }
}
