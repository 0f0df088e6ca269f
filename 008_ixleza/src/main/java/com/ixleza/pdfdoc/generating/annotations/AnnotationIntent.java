/*
 * Pairs each public intent of a markup annotation with one mid-level IntentType, so intents
 * convert both ways when annotations are read and saved.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.IntentType;
import com.ixleza.products.AtalaInternal;

/**
 * The intent of a markup annotation, which refines what it is used for.
 */
public enum AnnotationIntent {
    NONE(IntentType.NONE), FREE_TEXT(IntentType.FREE_TEXT), FREE_TEXT_CALLOUT(IntentType.FREE_TEXT_CALLOUT),
    FREE_TEXT_TYPE_WRITER(IntentType.FREE_TEXT_TYPE_WRITER), LINE_ARROW(IntentType.LINE_ARROW),
    LINE_DIMENSION(IntentType.LINE_DIMENSION), POLYGON_CLOUD(IntentType.POLYGON_CLOUD),
    POLY_LINE_DIMENSION(IntentType.POLY_LINE_DIMENSION), POLYGON_DIMENSION(IntentType.POLYGON_DIMENSION);

    private final IntentType intent;

    private AnnotationIntent(IntentType intent) {
        this.intent = intent;
    }

    /**
     * This is a linear search over the values. An IntentType with no matching constant, including
     * null, gives NONE.
     */
    @AtalaInternal
    public static AnnotationIntent fromMLAnnotIntent(IntentType intent) {
        for (AnnotationIntent value : values())
            if (value.intent == intent)
                return value;
        return NONE;
    }

    @AtalaInternal
    public IntentType toMLAnnotIntent() {
        return intent;
    }
}
