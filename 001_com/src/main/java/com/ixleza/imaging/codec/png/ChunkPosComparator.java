/*
 * Orders ChunkEntry objects by ascending pos, reducing the long difference to its sign so no
 * narrowing to int is needed.
 */
package com.ixleza.imaging.codec.png;

import java.util.Comparator;

class ChunkPosComparator implements Comparator<ChunkEntry> {
    public ChunkPosComparator() {
    }
    public int compare(ChunkEntry a, ChunkEntry b) {
        long n = a.pos - b.pos;
        if (n < 0)
            return -1;
        if (n > 0)
            return 1;
        return 0;
    }

}
