package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.ReplyType;
import com.ixleza.products.AtalaInternal;

/**
 * How a markup annotation stands to the annotation it answers: a reply, or
 * grouped with it.
 */
public enum ReplyRelation {
    NONE, REPLY, GROUP;

    @AtalaInternal
    public static ReplyRelation fromMLAnnotRelation(ReplyType type) {
        return type == ReplyType.GROUP ? GROUP : type == ReplyType.R ? REPLY : NONE;
    }

    @AtalaInternal
    public ReplyType toMLAnnotRelation() {
        return this == GROUP ? ReplyType.GROUP : ReplyType.R;
    }
}
