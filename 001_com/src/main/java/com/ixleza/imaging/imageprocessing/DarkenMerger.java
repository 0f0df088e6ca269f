/*
 * Replaces each dest byte with what command.darken returns for it and the matching mask byte, with
 * no opacity blending.
 */
package com.ixleza.imaging.imageprocessing;

class DarkenMerger extends OverlayMergeOp {
 @Override
 public void merge(byte[] dest, byte[] mask, int destStart,
     int maskStart, int count) {
     for (int i = 0; i < count; ++i) {
         int m = mask[i+maskStart] & 255;
         // The byte cast keeps only the low 8 bits, so a returned 200 is stored as -56.
         dest[i+destStart] = (byte)command.darken(dest[i+destStart] & 255, m, 255);
     }
 }

 
 final OverlayMergedCommand command;
 
 private DarkenMerger(OverlayMergedCommand command) {
     super(command, null);
     this.command = command;
 }

 DarkenMerger(OverlayMergedCommand command, MergeOpAccess access) {
     this(command);
 }
}
