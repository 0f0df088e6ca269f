package com.ixleza.imaging.imagesources;

import java.util.EventListener;

/**
 * Listener notified when an image is acquired by the image source node.
 */

public interface AcquiredImageSourceNodeEventListener extends EventListener
{

	void aquiredImageSourceNodeEventOccurred(FileSystemImageSourceEvent o);
}
