/*
 * Event through which a listener answers an image request. Each getter and setter passes straight
 * through to the wrapped ImageRequestedArgs, so a handler can redirect the path or frame and hand
 * back an image, and the raising code reads the result from those same args.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.imaging.AtalaImage;

import java.util.EventObject;

public class ImageRequestedEvent extends EventObject {
    static final long serialVersionUID = 1l;
    private ImageRequestedArgs args;

    public ImageRequestedEvent(Object sender, ImageRequestedArgs args) {
        super(sender);
        this.args = args;
    }

    public String getFilePath() {
        return this.args.getFilePath();
    }

    public void setFilePath(String filepath) {
        this.args.setFilepath(filepath);
    }

    public int getFrameIndex() {
        return this.args.getFrameIndex();
    }

    public void setFrameIndex(int value) {
        this.args.setFrameIndex(value);
    }

    public AtalaImage getImage() {
        return this.args.getImage();
    }

    public void setImage(AtalaImage image) {
        this.args.setImage(image);
    }
}
