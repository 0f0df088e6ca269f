/*
 * Replaces each dest byte with the screen of it and the matching mask byte, which with truncating
 * division is never below either input.
 */
package com.ixleza.imaging.imageprocessing;

class ScreenMerger extends OverlayMergeOp {
 @Override
 public void merge(byte[] dest, byte[] mask, int destStart, int maskStart, int count) {
  for (int i = 0; i < count; ++i) {
      int destcalc = (255 - dest[i+destStart] & 255);
   // For mask 128 and dest 100, 127 * 155 / 255 truncates to 77, so 178 is stored.
   dest[i+destStart] = (byte)(255 - (255 - (mask[i+maskStart]&255)) * (destcalc) / 255);
  }
 }

 
 final OverlayMergedCommand command;
 
 private ScreenMerger(OverlayMergedCommand command) {
     super(command, null);
     this.command = command;
 }

 ScreenMerger(OverlayMergedCommand command, MergeOpAccess access) {
     this(command);
 }
}
