/*
 * Carries an image, its frame index and a CodecCompression value to
 * EncoderCompressionEventListener listeners. The image and index are fixed at construction, while
 * compression has a setter, so a listener can replace the value the event holds.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;

import java.util.EventObject;

/**
 * Occurs when the encoder compression is about to be written for an image
 */
public class EncoderCompressionEvent extends EventObject
{
    static final long serialVersionUID = 1L;

    private AtalaImage image;
    private int frameIndex;
    private CodecCompression compression;
    
    public EncoderCompressionEvent(Object source, 
        AtalaImage image, 
        int frameIndex, 
        CodecCompression compression)
    {
        super(source);
        
        this.image = image;
        this.frameIndex = frameIndex;
        this.compression = compression;
    }

    public final AtalaImage getImage()
    {
        return image;
    }

    public final int getFrameIndex()
    {
        return this.frameIndex;
    }

    public final CodecCompression getCompression()
    {
        return compression;
    }
    
    /**
     * Compression is the only field that can change after construction.
     */
    public final void setCompression(CodecCompression value)
    {
        compression = value;
    }
}
