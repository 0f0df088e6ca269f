package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.CaptionPosition;
import com.ixleza.products.AtalaInternal;

/**
 * Where the caption of a line annotation goes: centred inside the line, or on
 * top of it.
 */
public enum CaptionPositionKind {
    INLINE(CaptionPosition.INLINE), TOP(CaptionPosition.TOP);

    private final CaptionPosition position;

    private CaptionPositionKind(CaptionPosition position) {
        this.position = position;
    }

    @AtalaInternal
    public static CaptionPositionKind fromMLCapPosition(CaptionPosition position) {
        return position == CaptionPosition.TOP ? TOP : INLINE;
    }

    @AtalaInternal
    public CaptionPosition toMLCapPosition() {
        return position;
    }
}
