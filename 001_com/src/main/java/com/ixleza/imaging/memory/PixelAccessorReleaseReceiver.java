/*
 * Handles a released pixel accessor by removing it from its memory's accessor collection under
 * that memory's accessor lock, then unlocking the memory.
 */
package com.ixleza.imaging.memory;

class PixelAccessorReleaseReceiver extends PixelMemory.PixelAccessorReleasedReceiver {
    final PixelMemory memory;

    PixelAccessorReleaseReceiver(PixelMemory memory) {
        super(memory);
        this.memory = memory;
    }

    public void release(PixelAccessor accessor) throws PixelMemoryException {
        synchronized (PixelMemory.getAccessorLock(memory)) {
            PixelMemory.getAccessors(memory).remove(accessor);
        }
        // Runs after the synchronized block ends, so the accessor lock is not held during unlock.
        memory.unlock();
    }
}
