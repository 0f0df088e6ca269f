package com.ixleza.imaging.codec.png;

/**
 * Pairs a chunk with a position key that ChunkPosComparator orders by.
 */
class ChunkEntry {
    public long pos;
    public PngChunk chunk;

    public ChunkEntry(long pos, PngChunk chunk) {
        this.pos = pos;
        this.chunk = chunk;
    }
}
