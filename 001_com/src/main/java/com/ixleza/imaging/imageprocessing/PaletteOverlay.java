/*
 * Overlays 8-bit palette indices onto a background stored as three bytes per pixel. Each index is
 * looked up in a table built once from the palette, and each background channel is blended toward
 * that entry's color using the entry's alpha.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.internals.BlendMath;

class PaletteOverlay extends OverlayOperation {
   
    /**
     * Holds one row per palette entry, ordered B, G, R, A to match the background's byte order, so
     * overlay makes no Color calls per pixel.
     */
    private int[][] paletteTable;

    public PaletteOverlay(final OverlayCommand command1, Palette p) {
        super(command1);
        paletteTable = new int[p.getColors()][4];
        for (int i = 0; i < paletteTable.length; ++i) {
            Color pte = p.getEntry(i);
            paletteTable[i][0] = pte.getB();
            paletteTable[i][1] = pte.getG();
            paletteTable[i][2] = pte.getR();
            paletteTable[i][3] = pte.getA();
        }
    }

    @Override
    public void overlay(byte[] data, byte[] srcData, int startPixel, int endPixel, int srcStart, int srcEnd) {
        int currIdx = srcStart;
        // Stops at whichever range ends first, the background or the source, advancing one pixel
        // and one source byte together.
        for (int pixel = startPixel; pixel < endPixel && currIdx < srcEnd; pixel++, currIdx++) {
            // Background pixel n starts at byte 3n; for example, pixel 5 starts at byte 15.
            int idx = 3 * pixel;
            // get background color values
            int bckL1 = data[idx + 0] & 0xFF;
            int bckL2 = data[idx + 1] & 0xFF;
            int bckL3 = data[idx + 2] & 0xFF;

            // get values of foreground pixel
            int[] fgPixel = paletteTable[srcData[currIdx] & 0xFF];
            int srcB = fgPixel[0];
            int srcG = fgPixel[1];
            int srcR = fgPixel[2];
            int srcA = fgPixel[3];

            // do overlay
            byte v1 = BlendMath.ovlBlend(bckL1, srcB, srcA);
            byte v2 = BlendMath.ovlBlend(bckL2, srcG, srcA);
            byte v3 = BlendMath.ovlBlend(bckL3, srcR, srcA);
            // store result
            data[idx + 0] = v1;
            data[idx + 1] = v2;
            data[idx + 2] = v3;
        }
    }
}
