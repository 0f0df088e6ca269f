// Stands in for JPedal's org.jpedal.utils.repositories.FloatStore, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils.repositories;

/**
 * A growable list of floats.
 */
public class FloatStore {

    private float[] items;

    private int count;

    public FloatStore(final int size) {
        items = new float[Math.max(size, 1)];
    }

    public void add(final float value) {
        if (count == items.length) {
            items = java.util.Arrays.copyOf(items, count * 2);
        }
        items[count++] = value;
    }

    /** @return the backing array (it may be longer than size()) */
    public float[] get() {
        return items;
    }

    public int size() {
        return count;
    }

    public void clear() {
        count = 0;
    }
}
