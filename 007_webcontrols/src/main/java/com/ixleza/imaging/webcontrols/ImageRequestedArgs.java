/*
 * Holds the request for a single frame. Path and frame index come from the constructor and may be
 * changed later. The image starts null until supplied through setImage; ImageRequestedEvent
 * forwards its setters here, so the raising code reads the handler's answer from this object.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.imaging.AtalaImage;

class ImageRequestedArgs {
    private String filePath;
    private int frameIndex;
    private AtalaImage image;

    public ImageRequestedArgs(String filepath, int frameIndex) {
        this.filePath = filepath;
        this.frameIndex = frameIndex;
        this.image = null;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilepath(String value) {
        this.filePath = value;
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }

    public final void setFrameIndex(int value) {
        this.frameIndex = value;
    }

    public final AtalaImage getImage() {
        return this.image;
    }

    public final void setImage(AtalaImage value) {
        this.image = value;
    }
}
