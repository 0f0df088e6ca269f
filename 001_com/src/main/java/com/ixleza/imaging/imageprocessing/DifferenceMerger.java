/*
 * Replaces each dest byte with what command.difference returns for it and the matching mask byte,
 * with no opacity blending.
 */
package com.ixleza.imaging.imageprocessing;

class DifferenceMerger extends OverlayMergeOp {
 @Override
 public void merge(byte[] dest, byte[] mask, int destStart,
     int maskStart, int count) {
     for (int i = 0; i < count; ++i) {
         int m = mask[i+maskStart] & 255;
         // Both operands are unsigned 0 to 255 values; the byte cast keeps the low 8 bits, so 200
         // is stored as -56.
         dest[i+destStart] = (byte)command.difference(dest[i+destStart] & 255, m, 255);
     }
 }
 
 final OverlayMergedCommand command;
 
 private DifferenceMerger(OverlayMergedCommand command) {
     super(command, null);
     this.command = command;
 }

 DifferenceMerger(OverlayMergedCommand command, MergeOpAccess access) {
     this(command);
 }
}
