package com.ixleza.imaging.internals;

public class RotateHelpers$RotationMachine {
    private int rotatedWidth;
    private int rotatedHeight;
    private double[] rowXTerms;
    private double[] rowYTerms;
    private double[] colXTerms;
    private double[] colYTerms;
    final RotationMath math;
    private int uWidthMinusOne;
    private int uWidthMinusTwo;
    private int uHeightMinusOne;
    private int uHeightMinusTwo;
    private double fWidthMinusOne;
    private double fWidthMinusTwo;
    private double fHeightMinusOne;
    private double fHeightMinusTwo;

    public RotateHelpers$RotationMachine(RotationMath math, double angle, int width, int height) {
        this.math = math;

        double[] rotateVals = RotationMath.rotateDimensions(angle, width, height);
        // round the rotated size up
        rotatedWidth = (int) (rotateVals[0] + 0.99999999999999);
        rotatedHeight = (int) (rotateVals[1] + 0.99999999999999);

        double rotatedCos = rotateVals[2];
        double rotatedSin = rotateVals[3];

        double xOffset = rotateVals[4];
        double yOffset = rotateVals[5];

        int ixOffset = (int) xOffset;
        int iyOffset = (int) yOffset;

        colXTerms = RotationMath.computeSumprods(rotatedWidth, ixOffset, rotatedSin);
        colYTerms = RotationMath.computeSumprods(rotatedWidth, ixOffset, rotatedCos);
        rowXTerms = RotationMath.computeSumprods(rotatedHeight, iyOffset, rotatedSin);
        rowYTerms = RotationMath.computeSumprods(rotatedHeight, iyOffset, rotatedCos);

        this.uWidthMinusOne = width - 1;
        this.uWidthMinusTwo = width - 2;
        this.uHeightMinusOne = height - 1;
        this.uHeightMinusTwo = height - 2;

        this.fWidthMinusOne = uWidthMinusOne;
        this.fWidthMinusTwo = uWidthMinusTwo;
        this.fHeightMinusOne = uHeightMinusOne;
        this.fHeightMinusTwo = uHeightMinusTwo;

    }

    public int getUWidthMinusOne() {
        return uWidthMinusOne;
    }

    public int getUWidthMinusTwo() {
        return uWidthMinusTwo;
    }

    public int getUHeightMinusOne() {
        return uHeightMinusOne;
    }

    public int getUHeightMinusTwo() {
        return uHeightMinusTwo;
    }

    public double getFWidthMinusOne() {
        return fWidthMinusOne;
    }

    public double getFWidthMinusTwo() {
        return fWidthMinusTwo;
    }

    public double getFHeightMinusOne() {
        return fHeightMinusOne;
    }

    public double getFHeightMinusTwo() {
        return fHeightMinusTwo;
    }

    public int getRotatedWidth() {
        return rotatedWidth;
    }

    public int getRotatedHeight() {
        return rotatedHeight;
    }

    public void rotate(int xDest, int yDest, double[] results) {
        results[0] = colXTerms[xDest] + rowYTerms[yDest];
        results[1] = rowXTerms[yDest] - colYTerms[xDest];

    }
}
