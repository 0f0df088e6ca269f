package com.ixleza.imaging.memory;

import java.util.EventListener;

/** Implement this interface to be notified about memory use events. */
public interface MemoryUseEventListener extends EventListener
{
	/** Called when a memory use event occurs. */
	public void memoryUseEventOccurred(final MemoryUseEvent e);
}
