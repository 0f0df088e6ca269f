package com.ixleza.imaging.imageprocessing;

/**
 * Classes that perform byte-wise merges of imagery.
 * Warning -- none of these do any checking of the validity of the
 * origin parameters -- so be very careful about using them.
 */
class MultiplyMerger extends OverlayMergeOp {
 @Override
 public void merge(byte[] dest, byte[] mask, int destStart,
     int maskStart, int count) {
     for (int i = 0; i < count; ++i) {
         int m = mask[i+maskStart] & 255;
         dest[i+destStart] = (byte)command.multiply(dest[i+destStart] & 255, m, 255);
     }
 }
 
 final OverlayMergedCommand command;
 
 private MultiplyMerger(OverlayMergedCommand command) {
     super(command, null);
     this.command = command;
 }

 MultiplyMerger(OverlayMergedCommand command, MergeOpAccess access) {
     this(command);
 }
}
