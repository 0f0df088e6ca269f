/*
 * Darkens dest by subtracting the matching mask byte from each dest byte and writing the result
 * back in place.
 */
package com.ixleza.imaging.imageprocessing;

class SubtractMerger extends OverlayMergeOp {
 @Override
 public void merge(byte[] dest, byte[] mask, int destStart,
     int maskStart, int count) {
     for (int i = 0; i < count; ++i) {
         int m = mask[i+maskStart] & 255;
         // Results below zero stop at 0: dest 50 with mask 80 stores 0, while dest 200 with mask
         // 80 stores 120.
         dest[i+destStart] = (byte)Math.max(0, (dest[i+destStart] & 255) - m);
     }
 }
 
 final OverlayMergedCommand command;
 
 private SubtractMerger(OverlayMergedCommand command) {
     super(command, null);
     this.command = command;
 }

 SubtractMerger(OverlayMergedCommand command, MergeOpAccess access) {
     this(command);
 }
}
