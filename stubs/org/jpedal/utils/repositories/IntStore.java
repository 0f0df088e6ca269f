// Stands in for JPedal's org.jpedal.utils.repositories.IntStore, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils.repositories;

/**
 * A growable list of ints.
 */
public class IntStore {

    private int[] items;

    private int count;

    public IntStore(final int size) {
        items = new int[Math.max(size, 1)];
    }

    public void add(final int value) {
        if (count == items.length) {
            items = java.util.Arrays.copyOf(items, count * 2);
        }
        items[count++] = value;
    }

    /** @return the backing array (it may be longer than size()) */
    public int[] get() {
        return items;
    }

    public int size() {
        return count;
    }

    public void clear() {
        count = 0;
    }
}
