package com.ixleza.imaging;

/**
 * Used to notify listeners that an image has changed.
 */
public class ChangedImageEvent extends java.util.EventObject 
{
    private static final long serialVersionUID = 1L;

    private AtalaImage originalImage;
    private AtalaImage newImage;
    
    public ChangedImageEvent(Object source, AtalaImage originalImage, 
            AtalaImage newAtalaImage) 
    {
        super(source);
        this.originalImage = originalImage;
        this.newImage = newAtalaImage;
    }

    /**
     * This is the original image, the one that just got replaced.
     * @return the original image
     */
    public AtalaImage getOriginalImage() 
    {
        return originalImage;
    }
    
    /**
     * This is the replacement image.
     * @return the new image
     */
    public AtalaImage getNewImage() 
    {
        return newImage;
    }
}
