/*
 * Event handed to listeners when annotation data is needed. It wraps an AnnotationDataArgs and
 * exposes its path, offset and length read-only.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.annotate.LayerData;

import java.util.EventObject;

public class AnnotationDataRequestedEvent extends EventObject {
    static final long serialVersionUID = 1l;
    private AnnotationDataArgs args;

    public AnnotationDataRequestedEvent(Object sender, AnnotationDataArgs args) {
        super(sender);
        this.args = args;
    }

    public String getFilePath() {
        return this.args.getFilePath();
    }

    public int getLength() {
        return this.args.getLength();
    }

    public int getOffset() {
        return this.args.getOffset();
    }

    /**
     * Writes straight into the shared args, so the layers a handler supplies are what the raising
     * code later reads back.
     */
    public void setLayers(LayerData[] layers) {
        this.args.setLayers(layers);
    }
}
