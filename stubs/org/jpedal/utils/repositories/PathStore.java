// Stands in for JPedal's org.jpedal.utils.repositories.PathStore, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils.repositories;

import java.awt.geom.GeneralPath;

/**
 * A growable list of paths.
 */
public class PathStore {

    private GeneralPath[] items;

    private int count;

    public PathStore(final int size) {
        items = new GeneralPath[Math.max(size, 1)];
    }

    public void add(final GeneralPath value) {
        if (count == items.length) {
            items = java.util.Arrays.copyOf(items, count * 2);
        }
        items[count++] = value;
    }

    /** @return the backing array (it may be longer than size()) */
    public GeneralPath[] get() {
        return items;
    }

    public int size() {
        return count;
    }

    public void clear() {
        count = 0;
    }
}
