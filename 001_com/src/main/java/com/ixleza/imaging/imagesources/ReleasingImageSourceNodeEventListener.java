package com.ixleza.imaging.imagesources;

import java.util.EventListener;

/**
 * The Event Listener interface for the ReleasingImageSourceNodeEvent
 */
public interface ReleasingImageSourceNodeEventListener
                extends EventListener
{
    /**
     * Receives the ReleasingImageSourceNodeEvent when it occur
     */
    public void ReleasingImageSourceNodeEventOccurred(ReleasingImageSourceNodeEvent event);
}
