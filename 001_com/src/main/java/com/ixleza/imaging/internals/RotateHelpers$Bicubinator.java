package com.ixleza.imaging.internals;

import java.util.Arrays;

/**
 * Does bicubic interpolation.
 */
public class RotateHelpers$Bicubinator {
    private int bytesPerPixel;
    private int width;
    private int height;
    private byte[] window;
    private boolean[] xOutside;
    private boolean[] yOutside;
    private int rowStride;
    private byte[] outBuffer;
    private int[] xIndex;
    private int[] yIndex;
    private int channels;
    private double heightMinusOne;
    private double widthMinusOne;
    private double heightMinusTwo;
    private double widthMinusTwo;
    final RotationMath math;

    private boolean isInside(int xPart, int yPart, double x, double y) {
        // Anything stuff which is "significantly" outside
        // the image needs to be filled with the background.
        // Otherwise, it is ok to sample from edge pixels,
        // but additional checking will be required.
        return x >= -3 && xPart < width && y >= -3 && yPart < height;
    }

    public RotateHelpers$Bicubinator(RotationMath math, int bytesPerPixel, int width, int height, boolean to8Bits) {
        this.math = math;
        this.bytesPerPixel = bytesPerPixel;
        this.width = width;
        this.height = height;
        // if to8Bits is true, then we want to convert a non-color image
        // to a 3 channel image.  if not, use depth of source image
        this.channels = to8Bits ? 3 : this.bytesPerPixel;
        // 16 coordinates
        this.window = new byte[this.channels * 16];
        this.rowStride = channels * 4;
        this.xOutside = new boolean[4];
        this.yOutside = new boolean[4];
        this.xIndex = new int[4];
        this.yIndex = new int[4];
        this.outBuffer = new byte[this.channels];

        widthMinusOne = this.width - 1;
        widthMinusTwo = this.width - 2;
        heightMinusOne = this.height - 1;
        heightMinusTwo = this.height - 2;

    }

    /**
     * Computes the source columns and rows of the 4x4 neighbourhood
     * and marks those that fall outside the image.
     */
    private void computeIndices(double x, double y) {

        Arrays.fill(this.xOutside, false);
        Arrays.fill(this.yOutside, false);

        if (y < height && y >= 1) {
            yIndex[0] = (int) (y - 1);
        }
        else {
            yOutside[0] = true;
        }

        if (y < height && y >= 0) {
            yIndex[1] = (int) y;
        }
        else {
            yOutside[1] = true;
        }

        if (y < heightMinusOne && y >= -1) {
            yIndex[2] = (int) (y + 1);
        }
        else {
            yOutside[2] = true;
        }

        if (y < heightMinusTwo && y >= -2) {
            yIndex[3] = (int) (y + 2);
        }
        else {
            yOutside[3] = true;
        }

        if (x < width && x >= 1) {
            xIndex[0] = (int) (x - 1);
        }
        else {
            xOutside[0] = true;
        }

        if (x < width && x >= 0) {
            xIndex[1] = (int) (x);
        }
        else {
            xOutside[1] = true;
        }

        if (x < widthMinusOne && x >= -1) {
            xIndex[2] = (int) (x + 1);
        }
        else {
            xOutside[2] = true;
        }

        if (x < widthMinusTwo && x >= -2) {
            xIndex[3] = (int) (x + 2);
        }
        else {
            xOutside[3] = true;
        }

    }

    private double mirror(double value) {
        double a = Math.abs(value);
        double whole = (int) a;
        double frac = a - whole;
        return whole + 1 - frac;
    }

    private void interpolate(double x, double y, byte[] data, byte[] destData, int destOffset, int bpp) {
        int xi = (int) x;
        int yi = (int) y;
        // get the fraction
        double xFract = x - xi;
        double yFract = y - yi;
        // calculate the bicubic coef for each column.
        double xCoef1 = RotationMath.coef1(xFract);
        double xCoef2 = RotationMath.coef2(xFract);
        double xCoef3 = RotationMath.coef3(xFract);
        double xCoef4 = RotationMath.coef4(xFract);
        for (int i = 0; i < bpp; i++) {
            double colVal1 = xCoef1 * (data[0 * bpp + i] & 0xff) +
                             xCoef2 * (data[1 * bpp + i] & 0xff) +
                             xCoef3 * (data[2 * bpp + i] & 0xff) -
                             xCoef4 * (data[3 * bpp + i] & 0xff);
            double colVal2 = xCoef1 * (data[4 * bpp + i] & 0xff) +
                             xCoef2 * (data[5 * bpp + i] & 0xff) +
                             xCoef3 * (data[6 * bpp + i] & 0xff) -
                             xCoef4 * (data[7 * bpp + i] & 0xff);
            double colVal3 = xCoef1 * (data[8 * bpp + i] & 0xff) +
                             xCoef2 * (data[9 * bpp + i] & 0xff) +
                             xCoef3 * (data[10 * bpp + i] & 0xff) -
                             xCoef4 * (data[11 * bpp + i] & 0xff);
            double colVal4 = xCoef1 * (data[12 * bpp + i] & 0xff) +
                             xCoef2 * (data[13 * bpp + i] & 0xff) +
                             xCoef3 * (data[14 * bpp + i] & 0xff) -
                             xCoef4 * (data[15 * bpp + i] & 0xff);

            destData[destOffset + i] = (byte) ColorConversions.clamp(0,
                                                                     255,
                                                                     (int) (RotationMath.coef1(yFract) * colVal1 +
                                                                            RotationMath.coef2(yFract) * colVal2 +
                                                                            RotationMath.coef3(yFract) * colVal3 +
                                                                            RotationMath.coef4b(yFract) * colVal4));
        }
    }

    public void bicubic(int xPart,
                        int yPart,
                        double x,
                        double y,
                        byte[] destData,
                        int destOffset,
                        JPixelGetterBackground getter) {
        if (isInside(xPart, yPart, x, y)) {
            boolean someInside = false;

            // compute indices
            computeIndices(x, y);
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {

                    int destIndex = j * bytesPerPixel + i * rowStride;
                    if (!yOutside[i] && !xOutside[j]) {
                        someInside = true;
                        getter.getPixel(xIndex[j], yIndex[i], window, destIndex);
                    }
                    else {
                        System.arraycopy(getter.getBackground(), 0, window, destIndex, bytesPerPixel);
                    }
                }
            }

            if (someInside) {
                // mirror negative coordinates
                if (x < 0)
                    x = mirror(x);
                if (y < 0)
                    y = mirror(y);
                interpolate(x, y, window, destData, destOffset, bytesPerPixel);
            }
            else {
                System.arraycopy(getter.getBackground(), 0, destData, destOffset, bytesPerPixel);
            }
        }
        else {
            System.arraycopy(getter.getBackground(), 0, destData, destOffset, bytesPerPixel);
        }
    }

    public void bicubic8bit(int xPart,
                            int yPart,
                            double x,
                            double y,
                            byte[] destData,
                            int destOffset,
                            JPixelGetterBackground getter) {
        if (isInside(xPart, yPart, x, y)) {
            boolean someInside = false;

            // compute indices
            computeIndices(x, y);
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    int destIndex = j * channels + i * rowStride;
                    if (!yOutside[i] && !xOutside[j]) {
                        someInside = true;
                        getter.getPixel8Bit(xIndex[j], yIndex[i], window, destIndex);
                    }
                    else {
                        System.arraycopy(getter.getBackground(), 0, window, destIndex, bytesPerPixel);
                    }
                }
            }

            if (someInside) {
                // mirror negative coordinates
                if (x < 0)
                    x = mirror(x);
                if (y < 0)
                    y = mirror(y);
                interpolate(x, y, window, this.outBuffer, 0, 3);
            }
            else {
                System.arraycopy(getter.getBackground(), 0, outBuffer, 0, 3);
            }
        }
        else {
            System.arraycopy(getter.getBackground(), 0, outBuffer, 0, 3);
        }

        // now convert to 8bit index pixel
        destData[destOffset] = (byte) getter.getColorMatcher()
                                            .matchColor(outBuffer[0] & 0xff,
                                                        outBuffer[1] & 0xff,
                                                        outBuffer[2] & 0xff);
    }

    public void bicubic1bit(int xPart,
                            int yPart,
                            double x,
                            double y,
                            byte[] destData,
                            int destOffset,
                            JPixelGetterBackground getter) {
        if (isInside(xPart, yPart, x, y)) {
            boolean someInside = false;

            // compute indices
            computeIndices(x, y);
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    int destIndex = j * bytesPerPixel + i * rowStride;
                    if (!yOutside[i] && !xOutside[j]) {
                        someInside = true;
                        window[destIndex] = (byte) (getter.getPixel1Bit(xIndex[j], yIndex[i]) * 255);
                    }
                    else {
                        System.arraycopy(getter.getBackground(), 0, window, destIndex, bytesPerPixel);
                    }
                }
            }

            if (someInside) {
                // mirror negative coordinates
                if (x < 0)
                    x = mirror(x);
                if (y < 0)
                    y = mirror(y);
                interpolate(x, y, window, this.outBuffer, 0, 1);
            }
            else {
                System.arraycopy(getter.getBackground(), 0, outBuffer, 0, 1);
            }
        }
        else {
            System.arraycopy(getter.getBackground(), 0, outBuffer, 0, 1);
        }

        ColorConversions.setBitInRow(destData, destOffset, (outBuffer[0] & 0xff) >= 128);
    }
}
