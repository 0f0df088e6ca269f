package com.ixleza.imaging.memory;

import javax.swing.event.EventListenerList;

/**
 * The PixelMemoryTracker class records memory allocated and freed by owner
 * objects and compares the memory in use against a high watermark.
 * 
 * Listeners can be told when the memory in use reaches or exceeds the high
 * watermark, when it falls below the high watermark, and when the memory in
 * use changes.
 */
public final class PixelMemoryTracker {
    /**
     * Lock to allow only one operation on this object at a time.
     */
    private Object lock = new Object();

    private MemoryEntryCollection entries = new MemoryEntryCollection();

    /**
     * The memory in use at the current time.
     */
    private long memoryInUse;

    /**
     * The high watermark.
     */
    private long highWatermark = 1000000000;

    /**
     * The change in memory in use since the last in use changed event.
     */
    private long memoryInUseDelta;

    /**
     * Indicates if the high water mark was exceeded.
     */
    private boolean exceeded = false;

    /**
     * Indicates if the high water mark fell below the watermark.
     */
    private boolean dropped = false;

    /**
     * The one and only instance of the tracker.
     */
    private static PixelMemoryTracker instance = new PixelMemoryTracker();

    /**
     * Gets the instance to the memory tracker.
     * 
     * @return the one and only instance.
     */
    public static PixelMemoryTracker getMemory() {
        return instance;
    }

    /**
     * listeners for when the high watermark is exceeded.
     */
    private EventListenerList exceededListeners = new EventListenerList();

    /**
     * listeners for when the number of bytes in use fell below the high
     * watermark.
     */
    private EventListenerList droppedListeners = new EventListenerList();

    /**
     * listeners for when the number of bytes in use changed.
     */
    private EventListenerList inUseListeners = new EventListenerList();

    /**
     * Creates a new instance of the PixelMemoryTracker class.
     */
    private PixelMemoryTracker() {
    }

    /**
     * Gets the memory in use at this moment.
     * 
     * @return the memory in use
     */
    public final long getMemoryInUse() {
        return memoryInUse;
    }

    /**
     * Gets the high watermark.
     * 
     * @return the high watermark
     */
    public final long getHighWatermark() {
        return highWatermark;
    }

    /**
     * Sets the high watermark.
     * 
     * @param value
     *            high watermark
     */
    public final void setHighWatermark(long value) {
        if (value <= 0) {
            throw new IllegalArgumentException(messages[0]);
        }
        highWatermark = value;

    }

    private void registerEntry(Object owner, long numBytes) {
        if (entries.hasEntry(owner)) {
            throw new IllegalArgumentException(messages[1]);
        }
        entries.add(owner, numBytes);
        addMemoryInUse(numBytes);
    }

    /**
     * Marks the allocation of memory.
     * 
     * @param owner
     *            the object that owns this memory
     * @param numBytes
     *            the number of bytes allocated
     */
    public final void memoryAllocated(Object owner, long numBytes) {
        synchronized (lock) {
            registerEntry(owner, numBytes);
            fireMemoryEvents();
        }
    }

    /**
     * Marks the freeing of memory.
     * 
     * @param owner
     *            the object that owned this memory.
     */
    public final void memoryFreed(Object owner) {
        if (owner == null) {
            throw new IllegalArgumentException(messages[3]);
        }
        synchronized (lock) {
            if (!entries.hasEntry(owner)) {
                throw new IllegalArgumentException(messages[2]);
            }
            long entryAmount = entries.removeEntry(owner);
            subtractMemoryInUse(entryAmount);
            fireMemoryEvents();
        }

    }

    /**
     * Add to the memory in use.
     * 
     * @param value
     *            the value to add
     */
    private void addMemoryInUse(long value) {
        memoryInUse += value;
        if (memoryInUse >= highWatermark) {
            dropped = false;
            exceeded = true;
        }
        memoryInUseDelta += value;
    }

    /**
     * Subtract from the memory in use.
     * 
     * @param value
     *            the value to subtract
     */
    private void subtractMemoryInUse(long value) {
        memoryInUse -= value;
        if (memoryInUse < highWatermark) {
            exceeded = false;
            dropped = true;
        }
        memoryInUseDelta -= value;
    }

    /**
     * Fire the memory events as necessary.
     */
    private void fireMemoryEvents() {
        if (exceeded) {
            fireExceededHighWatermark(new MemoryUseEvent(this, memoryInUse,
                    highWatermark, memoryInUseDelta));
        }
        if (dropped) {
            fireDroppedBelowHighWatermark(new MemoryUseEvent(this, memoryInUse,
                    highWatermark, memoryInUseDelta));
        }
        if (memoryInUseDelta != 0) {
            fireMemoryInUseChanged(new MemoryUseEvent(this, memoryInUse,
                    highWatermark, memoryInUseDelta));
            memoryInUseDelta = 0;
        }
    }

    /**
     * Fires the high watermark event to all the listeners.
     * 
     * @param e
     *            the event to pass to the listeners
     */
    protected void fireExceededHighWatermark(MemoryUseEvent e) {
        notifyListeners(exceededListeners, e);
    }

    /**
     * Adds a listener for high watermark events.
     * 
     * @param listener
     *            the listener to add
     */
    public final void addFireExceededHighWatermarkListener(
            MemoryUseEventListener listener) {
        exceededListeners.add(MemoryUseEventListener.class, listener);
    }

    /**
     * Removes the high watermark listener.
     * 
     * @param listener
     *            the listener to remove
     */
    public final void removeFireExceededHighWatermarkListener(
            MemoryUseEventListener listener) {
        exceededListeners.remove(MemoryUseEventListener.class, listener);
    }

    /**
     * Fires the below high watermark event to all listeners.
     * 
     * @param e
     *            the event to fire to the listeners.
     */
    protected void fireDroppedBelowHighWatermark(MemoryUseEvent e) {
        notifyListeners(droppedListeners, e);
    }

    /**
     * Adds a listener for below the high watermark.
     * 
     * @param listener
     *            the listener to add.
     */
    public final void addDroppedBelowHighWatermarkListener(
            MemoryUseEventListener listener) {
        droppedListeners.add(MemoryUseEventListener.class, listener);
    }

    /**
     * Removes a listener for below high watermark.
     * 
     * @param listener
     *            the listener to remove
     */
    public final void removeDroppedBelowHighWatermarkListener(
            MemoryUseEventListener listener) {
        droppedListeners.remove(MemoryUseEventListener.class, listener);
    }

    /**
     * Fires the inUse changed event to all the listeners.
     * 
     * @param e
     *            the event to fire to listeners
     */
    protected void fireMemoryInUseChanged(MemoryUseEvent e) {
        notifyListeners(inUseListeners, e);
    }

    /**
     * Adds an in use changed listener.
     * 
     * @param listener
     *            the listener to add.
     */
    public final void addMemoryInUseChanged(MemoryUseEventListener listener) {
        inUseListeners.add(MemoryUseEventListener.class, listener);
    }

    /**
     * Removes an in use changed listener.
     * 
     * @param listener
     *            the listener to remove.
     */
    public final void removeMemoryInUseChanged(MemoryUseEventListener listener) {
        inUseListeners.remove(MemoryUseEventListener.class, listener);
    }

    /**
     * Notifies the listeners of the given events.
     * 
     * @param listeners
     *            the listeners to loop through
     * @param e
     *            the event
     */
    private void notifyListeners(EventListenerList listeners, MemoryUseEvent e) {
        Object[] list = listeners.getListenerList();

        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == MemoryUseEventListener.class) {
                ((MemoryUseEventListener) list[i + 1])
                        .memoryUseEventOccurred(e);

            }
        }
    }
    private static final String[] messages;

    static {
        String[] temp = { "", "", "", "" };
        messages = new String[temp.length];
        for (int i = 0; i < temp.length; i++) {
            messages[i] = decode(temp[i]);
        }
    }

    /**
     * Reverses the XOR masking of a stored message.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
