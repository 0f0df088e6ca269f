package com.ixleza.imaging;

/**
 * Listens for changed-image events.
 */
public interface ChangedImageEventListener extends java.util.EventListener
{
    /**
     * Called when an image has been replaced.
     * @param event - the event containing old and new image
     */
    void notifyChangedImageEventOccurred(ChangedImageEvent event);
    
    /**
     * Called when the replaced image is being released.
     * @param event - the event containing old and new image
     */
    void releaseChangedImageEventOccurred(ChangedImageEvent event);
    
    /**
     * Called when the image change has completed.
     * @param event - the event containing old and new image
     */
    void onChangedImageEventOccurred(ChangedImageEvent event);
}
