/*
 * Replaces each dest byte with what command.lighten returns for it and the matching mask byte,
 * with no opacity blending.
 */
package com.ixleza.imaging.imageprocessing;

class LightenMerger extends OverlayMergeOp {
 @Override
 public void merge(byte[] dest, byte[] mask, int destStart,
     int maskStart, int count) {
     for (int i = 0; i < count; ++i) {
         int m = mask[i+maskStart] & 255;
         // The byte cast keeps the low 8 bits, so a returned 200 is stored as -56.
         dest[i+destStart] = (byte)command.lighten(dest[i+destStart] & 255, m, 255);
     }
 }
 final OverlayMergedCommand command;
 
 private LightenMerger(OverlayMergedCommand command) {
     super(command, null);
     this.command = command;
 }

 LightenMerger(OverlayMergedCommand command, MergeOpAccess access) {
     this(command);
 }
}
