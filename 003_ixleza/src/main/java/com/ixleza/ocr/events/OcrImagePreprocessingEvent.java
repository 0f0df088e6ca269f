/*
 * Carries an input image and the preprocessing options to listeners and gives them a slot,
 * imageOut, to hand back a result image. imageOut stays null until setImageOut is called.
 */
package com.ixleza.ocr.events;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.ocr.OcrPreprocessingOptions;

import java.util.EventObject;

public class OcrImagePreprocessingEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private AtalaImage imageIn;
    private AtalaImage imageOut;
    private OcrPreprocessingOptions options;

    public OcrImagePreprocessingEvent(Object source, AtalaImage imageIn, OcrPreprocessingOptions options) {
        super(source);
        this.imageIn = imageIn;
        this.options = options;
    }

    public AtalaImage getImageIn() {
        return this.imageIn;
    }

    public AtalaImage getImageOut() {
        return this.imageOut;
    }

    /**
     * The only setter; imageIn and options cannot change after construction.
     */
    public void setImageOut(AtalaImage imageOut) {
        this.imageOut = imageOut;
    }

    public OcrPreprocessingOptions getOptions() {
        return this.options;
    }
}
