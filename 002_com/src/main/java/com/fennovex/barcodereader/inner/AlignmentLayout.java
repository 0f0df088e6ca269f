package com.fennovex.barcodereader.inner;

/**
 * Module coordinates of the alignment pattern centres of each QR Code version
 * (ISO/IEC 18004, Annex E); version 1 has none.
 */
public class AlignmentLayout {
    private static final int[][] positions = {
        {}, {6, 18}, {6, 22}, {6, 26}, {6, 30}, {6, 34},
        {6, 22, 38}, {6, 24, 42}, {6, 26, 46}, {6, 28, 50}, {6, 30, 54}, {6, 32, 58}, {6, 34, 62},
        {6, 26, 46, 66}, {6, 26, 48, 70}, {6, 26, 50, 74}, {6, 30, 54, 78}, {6, 30, 56, 82},
        {6, 30, 58, 86}, {6, 34, 62, 90},
        {6, 28, 50, 72, 94}, {6, 26, 50, 74, 98}, {6, 30, 54, 78, 102}, {6, 28, 54, 80, 106},
        {6, 32, 58, 84, 110}, {6, 30, 58, 86, 114}, {6, 34, 62, 90, 118},
        {6, 26, 50, 74, 98, 122}, {6, 30, 54, 78, 102, 126}, {6, 26, 52, 78, 104, 130},
        {6, 30, 56, 82, 108, 134}, {6, 34, 60, 86, 112, 138}, {6, 30, 58, 86, 114, 142},
        {6, 34, 62, 90, 118, 146},
        {6, 30, 54, 78, 102, 126, 150}, {6, 24, 50, 76, 102, 128, 154}, {6, 28, 54, 80, 106, 132, 158},
        {6, 32, 58, 84, 110, 136, 162}, {6, 26, 54, 82, 110, 138, 166}, {6, 30, 58, 86, 114, 142, 170}
    };

    private AlignmentLayout() {
    }

    /** Number of alignment pattern rows (and columns) of the version. */
    public static int getGridSize(int version) {
        return positions[version - 1].length;
    }

    /** Module position of the alignment pattern in column x and row y of the grid. */
    public static Dimension getPosition(int version, int x, int y) {
        return new Dimension(positions[version - 1][x], positions[version - 1][y]);
    }

    public static int[] getPositions(int version) {
        return positions[version - 1];
    }
}
