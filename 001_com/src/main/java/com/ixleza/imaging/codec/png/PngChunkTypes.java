/*
 * Holds the chunk type codes the PNG codec recognizes, each stored as the four type bytes packed
 * into an int with the first byte most significant. It also gives a membership test and a way to
 * turn a code back into its four characters.
 */
package com.ixleza.imaging.codec.png;

import java.util.Arrays;

class PngChunkTypes {
    public static final int  IHDR = 1229472850;
    public static final int  PLTE = 1347179589;
    public static final int  IDAT = 1229209940;
    public static final int  IEND = 1229278788;
    public static final int  tRNS = 1951551059;
    public static final int  gAMA = 1732332865;
    public static final int  cHRM = 1665684045;
    public static final int  sRGB = 1934772034;
    public static final int  iCCP = 1766015824;
    public static final int  bKGD = 1649100612;
    public static final int  pHYs = 1883789683;
    
    static Integer[] STANDARD_TYPES = new Integer[] {
        IHDR, PLTE, IDAT, IEND, tRNS, gAMA, cHRM, sRGB, iCCP, bKGD, pHYs
    };

    public static boolean isStandardChunkType(int type) {
        // Boxes the type and scans the eleven codes one by one.
        return Arrays.asList(STANDARD_TYPES).contains(type);
    }

    public static String toString(int typeVal) {
        StringBuilder builder = new StringBuilder();
        // Reads bytes from the top down, so 0x41424344 gives "ABCD".
        for (int i = 24; i >= 0; i = (i - 8)) {
            builder.append((char)((typeVal >> i) & 255));
        }
        return builder.toString();
    }
}
