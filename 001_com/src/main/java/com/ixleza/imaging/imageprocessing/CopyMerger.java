/*
 * Copies count mask bytes unchanged into dest at destStart, with no blending or clamping.
 */
package com.ixleza.imaging.imageprocessing;

class CopyMerger extends OverlayMergeOp {
 @Override
 public void merge(byte[] dest, byte[] mask, int destStart,
     int maskStart, int count) {
     // If either range runs past its array, this throws IndexOutOfBoundsException and writes
     // nothing to dest.
     System.arraycopy(mask, maskStart, dest, destStart, count);
 }

 
 final OverlayMergedCommand command;
 
 private CopyMerger(OverlayMergedCommand command) {
     super(command, null);
     this.command = command;
 }

 CopyMerger(OverlayMergedCommand command, MergeOpAccess access) {
     this(command);
 }
}
