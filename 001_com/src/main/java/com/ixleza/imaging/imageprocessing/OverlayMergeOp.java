package com.ixleza.imaging.imageprocessing;

// base for the different merge operations of OverlayMergedCommand
abstract class OverlayMergeOp {
    OverlayMergeOp(OverlayMergedCommand owner) { this.owner = owner; }
    OverlayMergeOp(OverlayMergedCommand owner, MergeOpAccess access) { this(owner); }
    public abstract void merge(byte[] dst, byte[] src, int dstOffset, int srcOffset, int length);

    final OverlayMergedCommand owner;
}
