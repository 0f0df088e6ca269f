/*
 * Rotates an image by mapping each destination pixel back to a point in the source and sampling it
 * there. RotationMachine turns the angle and source size into the rotated size and four lookup
 * tables, so a destination (x, y) becomes source coordinates with one addition and one
 * subtraction. A Rotator subclass is picked per pixel layout (one bit, palette byte or N bytes per
 * pixel) and per sampling method. Each call asks the machine for coordinates, then either reads
 * the nearest source pixel through a JPixelGetterBackground or hands the point to a Bilinearator
 * or Bicubinator. The rotators and both helpers keep scratch arrays that every call overwrites, so
 * an instance serves one pixel at a time.
 */
package com.ixleza.imaging.internals;

import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

/**
 * The pixel rotators of {@link RotationMath#rotateGeneral}, the machine that maps
 * destination pixels back to the source, and the interpolators the rotators use.
 */
@AtalaInternal
public class RotateHelpers {
    /**
     * Base of the per-layout, per-method pixel rotators; it only keeps the RotationMath it was
     * built with.
     */
    public static abstract class Rotator {
        final RotationMath math;

        public Rotator(RotationMath math) {
            this.math = math;
        }

        /**
         * Fills one destination pixel per call. Only xDest positions the write in destData, so
         * destData holds a single destination row; yDest only feeds the machine's row tables.
         */
        public abstract void rotate(JPixelGetterBackground getter,
                                    byte[] destData,
                                    int xDest,
                                    int yDest,
                                    RotationMachine machine);
    }

    /**
     * Holds the rotated image size and four tables from which rotate builds source coordinates;
     * all of it is fixed at construction and only read afterwards.
     */
    public static class RotationMachine {
        private int rotatedWidth;
        private int rotatedHeight;
        /**
         * Row tables are indexed by destination y and column tables by destination x; the X tables
         * come from the sine and the Y tables from the cosine.
         */
        private double[] rowXTerms;
        private double[] rowYTerms;
        private double[] colXTerms;
        private double[] colYTerms;
        final RotationMath math;
        /**
         * Source width and height less one and less two, as int and as double; this class only
         * stores and returns them.
         */
        private int uWidthMinusOne;
        private int uWidthMinusTwo;
        private int uHeightMinusOne;
        private int uHeightMinusTwo;
        private double fWidthMinusOne;
        private double fWidthMinusTwo;
        private double fHeightMinusOne;
        private double fHeightMinusTwo;

        /**
         * Everything is derived from the angle and the source width and height; the math argument
         * is only stored.
         */
        public RotationMachine(RotationMath math, double angle, int width, int height) {
            this.math = math;

            // rotateDimensions returns six values, read here by position: rotated width and
            // height, then the cosine and sine, then the x and y offsets.
            double[] rotateVals = RotationMath.rotateDimensions(angle, width, height);
            // round the rotated size up
            rotatedWidth = (int) (rotateVals[0] + 0.99999999999999);
            // As with the width, 100.2 becomes 101 while 100.0 stays 100; a size less than 1e-14
            // above a whole number is not rounded up.
            rotatedHeight = (int) (rotateVals[1] + 0.99999999999999);

            double rotatedCos = rotateVals[2];
            double rotatedSin = rotateVals[3];

            double xOffset = rotateVals[4];
            double yOffset = rotateVals[5];

            // The cast drops the fraction toward zero, so 3.7 becomes 3 and -3.7 becomes -3; the
            // tables are built from these whole offsets.
            int ixOffset = (int) xOffset;
            int iyOffset = (int) yOffset;

            // Each source coordinate needs a sine term and a cosine term, so each axis gets two
            // tables built from the same count and offset with the two trig values.
            colXTerms = RotationMath.computeSumprods(rotatedWidth, ixOffset, rotatedSin);
            colYTerms = RotationMath.computeSumprods(rotatedWidth, ixOffset, rotatedCos);
            rowXTerms = RotationMath.computeSumprods(rotatedHeight, iyOffset, rotatedSin);
            rowYTerms = RotationMath.computeSumprods(rotatedHeight, iyOffset, rotatedCos);

            // Kept for callers; the interpolators in this class compute their own limits from the
            // width and height given to them.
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

        /**
         * Maps destination (xDest, yDest) to a source point: results[0] is the source x and
         * results[1] the source y. Both come from table lookups, so xDest and yDest must be valid
         * indexes into tables built for the rotated width and height, and results needs at least
         * two elements.
         */
        public void rotate(int xDest, int yDest, double[] results) {
            // For x the column sine term and row cosine term are added; for y the row sine term
            // comes first and the column cosine term is subtracted.
            results[0] = colXTerms[xDest] + rowYTerms[yDest];
            results[1] = rowXTerms[yDest] - colYTerms[xDest];

        }
    }

    /**
     * Bilinear sampling for the N-byte, palette and one-bit layouts. Points outside the accepted
     * range get the getter's background; the others blend the four source pixels around the point,
     * using corner arrays reused on every call.
     */
    public static class Bilinearator {
        private int width;
        private int height;
        private byte[] bottomLeft;
        private byte[] topRight;
        private byte[] bottomRight;
        private int bytesPerPixel;
        private byte[] topLeft;
        private int channels;
        /**
         * Holds the three blended channels in the palette path before they are matched to an
         * index.
         */
        private byte[] pixel;
        final RotationMath math;

        public Bilinearator(RotationMath math,
                                          int bytesPerPixel,
                                          int width,
                                          int height,
                                          boolean to8Bits) {

            this.math = math;

            this.width = width;
            this.height = height;
            this.bytesPerPixel = bytesPerPixel;
            // With to8Bits the corner buffers hold three channels, as the palette path needs;
            // otherwise they are sized to one source pixel.
            this.channels = to8Bits ? 3 : bytesPerPixel;

            this.topLeft = new byte[channels];
            this.bottomLeft = new byte[channels];
            this.topRight = new byte[channels];
            this.bottomRight = new byte[channels];
            this.pixel = new byte[channels];

        }

        /**
         * Writes bytesPerPixel bytes at destOffset. xPart and yPart are the integer parts of x and
         * y as computed by the rotators and are used only for the range test.
         */
        public void bilinear(int xPart,
                             int yPart,
                             double x,
                             double y,
                             byte[] destData,
                             int destOffset,
                             JPixelGetterBackground getter) {

            // x must be greater than -1 and y at least -1, and both integer parts must be below
            // the width and height; anything else takes the background. A point just inside these
            // limits still asks the getter for neighbours at -1 or at the width or height.
            if (!(x > -1 && xPart < width && y >= -1 && yPart < height)) {
                System.arraycopy(getter.getBackground(), 0, destData, destOffset, getter.getBytesPerPixel());
                return;
            }

            // x1 and x2 are the columns on each side of x; x3 weights the left column and x4 the
            // right. For x = 2.25: x1 = 2, x2 = 3, x3 = 0.75, x4 = 0.25. The rows y1 and y2 use y3
            // and y4 the same way.
            int x1 = (int) Math.floor(x);
            int x2 = (int) x1 + 1;
            double x3 = 1 - (x - x1);
            double x4 = 1 - x3;

            int y1 = (int) Math.floor(y);
            int y2 = (int) y1 + 1;
            double y3 = 1 - (y - y1);
            double y4 = 1 - y3;

            getter.getPixel(x1, y1, topLeft, 0);
            getter.getPixel(x1, y2, bottomLeft, 0);
            getter.getPixel(x2, y1, topRight, 0);
            getter.getPixel(x2, y2, bottomRight, 0);
            // Each byte is blended along x in the top and bottom rows with RotationMath.bilin,
            // then the two results are weighted by y3 and y4; & 0xff reads the stored bytes as
            // 0..255 and the cast to byte drops the fraction.
            for (int i = 0; i < bytesPerPixel; i++) {
                destData[destOffset + i] = (byte) (RotationMath.bilin(topLeft[i] & 0xff, x3, topRight[i] & 0xff, x4) *
                                                   y3 +
                                                   RotationMath.bilin(bottomLeft[i] & 0xff,
                                                                      x3,
                                                                      bottomRight[i] & 0xff,
                                                                      x4) *
                                                   y4);
            }
        }

        /**
         * Single-byte variant of bilinear: same range test and weights, but only the first byte of
         * the background and of each corner is used.
         */
        public void bilinearGray(int xPart,
                                 int yPart,
                                 double x,
                                 double y,
                                 byte[] destData,
                                 int destOffset,
                                 JPixelGetterBackground getter) {
            if (!(x > -1 && xPart < width && y >= -1 && yPart < height)) {
                destData[destOffset] = getter.getBackground()[0];
                return;
            }

            int x1 = (int) Math.floor(x);
            int x2 = (int) x1 + 1;
            double x3 = 1 - (x - x1);
            double x4 = 1 - x3;

            int y1 = (int) Math.floor(y);
            int y2 = (int) y1 + 1;
            double y3 = 1 - (y - y1);
            double y4 = 1 - y3;

            getter.getPixel(x1, y1, topLeft, 0);
            getter.getPixel(x1, y2, bottomLeft, 0);
            getter.getPixel(x2, y1, topRight, 0);
            getter.getPixel(x2, y2, bottomRight, 0);
            destData[destOffset] = (byte) (RotationMath.bilin(topLeft[0] & 0xff, x3, topRight[0] & 0xff, x4) * y3 +
                                           RotationMath.bilin(bottomLeft[0] & 0xff, x3, bottomRight[0] & 0xff, x4) * y4);
        }

        /**
         * Palette variant: the corners are read with getPixel8Bit, three channels are blended, and
         * the getter's color matcher turns the blend into one palette byte. The background also
         * goes through the matcher, so its first three bytes are treated as channels.
         */
        public void bilinear8bit(int xPart,
                                 int yPart,
                                 double x,
                                 double y,
                                 byte[] destData,
                                 int destOffset,
                                 JPixelGetterBackground getter) {

            if (!(x > -1 && xPart < width && y >= -1 && yPart < height)) {
                byte[] bucket = getter.getBackground();
                destData[destOffset] = (byte) getter.getColorMatcher()
                                                    .matchColor(bucket[0] & 0xff, bucket[1] & 0xff, bucket[2] & 0xff);
                return;
            }

            int x1 = (int) Math.floor(x);
            int x2 = (int) x1 + 1;
            double x3 = 1 - (x - x1);
            double x4 = 1 - x3;

            int y1 = (int) Math.floor(y);
            int y2 = (int) y1 + 1;
            double y3 = 1 - (y - y1);
            double y4 = 1 - y3;

            double val1, val2;

            // The loop below reads three bytes of each corner buffer, so the buffers need the
            // three channels that to8Bits gives.
            getter.getPixel8Bit(x1, y1, topLeft, 0);
            getter.getPixel8Bit(x1, y2, bottomLeft, 0);
            getter.getPixel8Bit(x2, y1, topRight, 0);
            getter.getPixel8Bit(x2, y2, bottomRight, 0);

            // RGB
            for (int i = 0; i < 3; i++) {
                val1 = RotationMath.bilin(topLeft[i] & 0xff, x3, topRight[i] & 0xff, x4);
                val2 = RotationMath.bilin(bottomLeft[i] & 0xff, x3, bottomRight[i] & 0xff, x4);
                pixel[i] = (byte) (val1 * y3 + val2 * y4);
            }

            // match color and set destData to result
            destData[destOffset] = (byte) getter.getColorMatcher()
                                                .matchColor(pixel[0] & 0xff,
                                                            pixel[1] & 0xff,
                                                            pixel[2] & 0xff);
        }

        /**
         * One-bit variant: destOffset is a pixel index in the row passed to setBitInRow, not a
         * byte offset. Out of range, any non-zero first background byte sets the bit.
         */
        public void bilinear1bit(int xPart,
                                 int yPart,
                                 double x,
                                 double y,
                                 byte[] destData,
                                 int destOffset,
                                 JPixelGetterBackground getter) {
            if (!(x > -1 && xPart < width && y >= -1 && yPart < height)) {
                boolean on = getter.getBackground()[0] != 0x00;
                ColorConversions.setBitInRow(destData, destOffset, on);
                return;
            }

            int x1 = (int) Math.floor(x);
            int x2 = (int) x1 + 1;
            double x3 = 1 - (x - x1);
            double x4 = 1 - x3;

            int y1 = (int) Math.floor(y);
            int y2 = (int) y1 + 1;
            double y3 = 1 - (y - y1);
            double y4 = 1 - y3;

            // Bits are scaled to 0 or 255 so the same blend as the byte paths applies.
            int topLeft = getter.getPixel1Bit(x1, y1) * 255;
            int bottomLeft = getter.getPixel1Bit(x1, y2) * 255;
            int topRight = getter.getPixel1Bit(x2, y1) * 255;
            int bottomRight = getter.getPixel1Bit(x2, y2) * 255;

            // The bit is set when the blend reaches 128, halfway up the 0..255 scale the bits were
            // mapped to.
            ColorConversions.setBitInRow(destData,
                                         destOffset,
                                         (RotationMath.bilin(topLeft, x3, topRight, x4) * y3 +
                                          RotationMath.bilin(bottomLeft, x3, bottomRight, x4) * y4) >= 128.0);
        }
    }

    /**
     * Does bicubic interpolation.
     */
    public static class Bicubinator {
        private int bytesPerPixel;
        private int width;
        private int height;
        /**
         * The 4x4 neighbourhood: four rows of rowStride bytes, each holding four pixels, filled by
         * the bicubic methods and read by interpolate.
         */
        private byte[] window;
        /**
         * Per column and per row, true when that neighbour lies outside the source so the
         * background is used instead; xIndex and yIndex hold meaningful values only where these
         * are false.
         */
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

        /**
         * Accepts points as far as three pixels left of or above the image, where the right or
         * lower neighbours can still fall inside; the integer parts must stay below the width and
         * height.
         */
        private boolean isInside(int xPart, int yPart, double x, double y) {
            // Anything stuff which is "significantly" outside
            // the image needs to be filled with the background.
            // Otherwise, it is ok to sample from edge pixels,
            // but additional checking will be required.
            return x >= -3 && xPart < width && y >= -3 && yPart < height;
        }

        public Bicubinator(RotationMath math, int bytesPerPixel, int width, int height, boolean to8Bits) {
            this.math = math;
            this.bytesPerPixel = bytesPerPixel;
            this.width = width;
            this.height = height;
            // if to8Bits is true, then we want to convert a non-color image
            // to a 3 channel image.  if not, use depth of source image
            this.channels = to8Bits ? 3 : this.bytesPerPixel;
            // 16 coordinates
            this.window = new byte[this.channels * 16];
            // One window row spans four pixels of channels bytes each; with three channels that is
            // 12 bytes.
            this.rowStride = channels * 4;
            this.xOutside = new boolean[4];
            this.yOutside = new boolean[4];
            this.xIndex = new int[4];
            this.yIndex = new int[4];
            this.outBuffer = new byte[this.channels];

            // computeIndices uses the minus-one and minus-two limits to decide whether the y+1 and
            // y+2 rows and x+1 and x+2 columns exist.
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

            // Both flag arrays are cleared first because they persist between calls; an index
            // array keeps its old value wherever its flag is set.
            Arrays.fill(this.xOutside, false);
            Arrays.fill(this.yOutside, false);

            // The four rows are y-1, y, y+1 and y+2, each used only when it lands inside the
            // image. For y = 0.5 and height 10, row 0 is outside because 0.5 < 1, and rows 1 to 3
            // get indexes 0, 1 and 2.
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

            // y < heightMinusOne keeps y+1 below the height; y >= -1 keeps y+1 at or above zero,
            // so the cast truncates a non-negative value and acts as a floor.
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

            // Columns follow the same rules as the rows, using the width limits.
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

        /**
         * Reflects a negative coordinate to a positive one with the fraction inverted: -0.25 gives
         * 0.75 and -1.25 gives 1.75. The bicubic methods apply it before interpolate, which uses
         * only the fraction of the result.
         */
        private double mirror(double value) {
            double a = Math.abs(value);
            double whole = (int) a;
            double frac = a - whole;
            return whole + 1 - frac;
        }

        /**
         * Blends a 4x4 window laid out as sixteen pixels of bpp bytes each, row by row, and writes
         * bpp bytes at destOffset. Only the fractional parts of x and y matter, since the window
         * already holds the neighbourhood.
         */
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
            // Each channel is first reduced along x within each of the four rows, with the coef4
            // term subtracted, then the four row values are combined along y with coef4b in the
            // last place.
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

                // The sum can fall outside 0..255, so it is truncated to int and clamped before
                // the cast to byte.
                destData[destOffset + i] = (byte) ColorConversions.clamp(0,
                                                                         255,
                                                                         (int) (RotationMath.coef1(yFract) * colVal1 +
                                                                                RotationMath.coef2(yFract) * colVal2 +
                                                                                RotationMath.coef3(yFract) * colVal3 +
                                                                                RotationMath.coef4b(yFract) * colVal4));
            }
        }

        /**
         * Bicubic sampling for the N-byte layout. The window is filled cell by cell from the
         * getter or, for neighbours outside the source, from the background; if no neighbour lies
         * inside, the pixel is background.
         */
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
                // i runs over window rows, taken from yIndex, and j over columns, taken from
                // xIndex.
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {

                        // Cell (i, j) starts j pixels plus i rows into the window; with 3 bytes
                        // per pixel, cell (1, 2) is at 2*3 + 1*12 = 18.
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

                // A point such as x = -2.5 passes isInside, but every column test in
                // computeIndices fails, leaving someInside false and the pixel background.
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

        /**
         * Palette variant: the window uses channels bytes per cell, three channels are
         * interpolated into outBuffer, and the color matcher turns them into one palette byte.
         * Background pixels go through the matcher as well.
         */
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
                        // Cells step by channels here rather than bytesPerPixel, matching the
                        // three channels read with getPixel8Bit when to8Bits is set.
                        int destIndex = j * channels + i * rowStride;
                        if (!yOutside[i] && !xOutside[j]) {
                            someInside = true;
                            getter.getPixel8Bit(xIndex[j], yIndex[i], window, destIndex);
                        }
                        else {
                            System.arraycopy(getter.getBackground(), 0, window, destIndex, channels);
                        }
                    }
                }

                if (someInside) {
                    // mirror negative coordinates
                    if (x < 0)
                        x = mirror(x);
                    if (y < 0)
                        y = mirror(y);
                    // outBuffer is shared by the palette and one-bit methods and rewritten on each
                    // call.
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

        /**
         * One-bit variant: each inside neighbour becomes a byte of 0 or 255, one channel is
         * interpolated, and the bit at pixel index destOffset is set when the result is at least
         * 128.
         */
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
                            // Only the first byte of the cell is written here, while the
                            // background branch copies bytesPerPixel bytes.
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

    /**
     * Nearest-neighbour one-bit rotator: the bit at the source point's integer position decides
     * the bit written at pixel index xDest.
     */
    public static class Rotate1BitFast extends Rotator {
        /**
         * Reused for every pixel and overwritten by each rotate call; the other rotators keep
         * their own array the same way.
         */
        double[] coords = new double[2];
        final RotationMath rotationMath;

        public Rotate1BitFast(RotationMath math) {
            super(math);
            this.rotationMath = math;
        }

        @Override
        public void rotate(JPixelGetterBackground getter,
                           byte[] destData,
                           int xDest,
                           int yDest,
                           RotationMachine machine) {
            machine.rotate(xDest, yDest, coords);
            // RotationMath.intFloor turns both source coordinates into a pixel position; any
            // non-zero bit there sets the destination bit.
            boolean on = getter.getPixel1Bit(RotationMath.intFloor(coords[0]), RotationMath.intFloor(coords[1])) != 0x00;
            ColorConversions.setBitInRow(destData, xDest, on);
        }
    }

    /**
     * Nearest-neighbour rotator for byte layouts: the source pixel's bytes are copied unchanged.
     */
    public static class RotateNBitFast extends Rotator {
        double[] coords = new double[2];
        final RotationMath rotationMath;

        public RotateNBitFast(RotationMath math) {
            super(math);
            this.rotationMath = math;
        }

        @Override
        public void rotate(JPixelGetterBackground getter,
                           byte[] destData,
                           int xDest,
                           int yDest,
                           RotationMachine machine) {
            machine.rotate(xDest, yDest, coords);
            // The write offset is xDest times the getter's bytes per pixel, so destData must hold
            // a full destination row at that depth.
            getter.getPixel(RotationMath.intFloor(coords[0]),
                            RotationMath.intFloor(coords[1]),
                            destData,
                            xDest * getter.getBytesPerPixel());
        }
    }

    /**
     * Bilinear one-bit rotator: passes the source point and its integer parts to bilinear1bit,
     * with xDest as the bit index.
     */
    public static class Rotate1BitBilinear extends Rotator {
        Bilinearator bilinearator;
        double[] coords = new double[2];
        final RotationMath rotationMath;

        public Rotate1BitBilinear(RotationMath math, Bilinearator bilinearator) {
            super(math);
            this.rotationMath = math;
            this.bilinearator = bilinearator;
        }

        @Override
        public void rotate(JPixelGetterBackground getter,
                           byte[] destData,
                           int xDest,
                           int yDest,
                           RotationMachine machine) {
            machine.rotate(xDest, yDest, coords);
            double xs = coords[0];
            double ys = coords[1];
            // The integer parts serve the interpolator's range test only; its weights come from
            // the fractional coordinates.
            int xPart = RotationMath.intFloor(xs);
            int yPart = RotationMath.intFloor(ys);
            bilinearator.bilinear1bit(xPart, yPart, xs, ys, destData, xDest, getter);
        }
    }

    /**
     * Bilinear palette rotator: one matched byte is written per pixel, at xDest times the getter's
     * bytes per pixel.
     */
    public static class Rotate8BitBilinear extends Rotator {
        Bilinearator bilinearator;
        double[] coords = new double[2];
        final RotationMath rotationMath;

        public Rotate8BitBilinear(RotationMath math, Bilinearator bilinearator) {
            super(math);
            this.rotationMath = math;
            this.bilinearator = bilinearator;
        }

        @Override
        public void rotate(JPixelGetterBackground getter,
                           byte[] destData,
                           int xDest,
                           int yDest,
                           RotationMachine machine) {
            machine.rotate(xDest, yDest, coords);
            double xs = coords[0];
            double ys = coords[1];
            int xPart = RotationMath.intFloor(xs);
            int yPart = RotationMath.intFloor(ys);
            int destOffset = xDest * getter.getBytesPerPixel();
            bilinearator.bilinear8bit(xPart, yPart, xs, ys, destData, destOffset, getter);
        }
    }

    /**
     * Bilinear rotator for N-byte pixels, written at xDest times the getter's bytes per pixel.
     */
    public static class RotateNBitBilinear extends Rotator {
        Bilinearator bilinearator;
        double[] coords = new double[2];
        final RotationMath rotationMath;

        public RotateNBitBilinear(RotationMath math, Bilinearator bilinearator) {
            super(math);
            this.rotationMath = math;
            this.bilinearator = bilinearator;
        }

        @Override
        public void rotate(JPixelGetterBackground getter,
                           byte[] destData,
                           int xDest,
                           int yDest,
                           RotationMachine machine) {
            machine.rotate(xDest, yDest, coords);
            double xs = coords[0];
            double ys = coords[1];
            int xPart = RotationMath.intFloor(xs);
            int yPart = RotationMath.intFloor(ys);
            int destOffset = xDest * getter.getBytesPerPixel();
            bilinearator.bilinear(xPart, yPart, xs, ys, destData, destOffset, getter);
        }
    }

    /**
     * Bicubic one-bit rotator; as with Rotate1BitBilinear, xDest is passed on as the bit index.
     */
    public static class Rotate1BitBicubic extends Rotator {
        Bicubinator bicubinator;
        double[] coords = new double[2];
        final RotationMath rotationMath;

        public Rotate1BitBicubic(RotationMath math, Bicubinator bicubinator) {
            super(math);
            this.rotationMath = math;
            this.bicubinator = bicubinator;
        }

        @Override
        public void rotate(JPixelGetterBackground getter,
                           byte[] destData,
                           int xDest,
                           int yDest,
                           RotationMachine machine) {
            machine.rotate(xDest, yDest, coords);
            double xs = coords[0];
            double ys = coords[1];
            int xPart = RotationMath.intFloor(xs);
            int yPart = RotationMath.intFloor(ys);
            bicubinator.bicubic1bit(xPart, yPart, xs, ys, destData, xDest, getter);
        }
    }

    /**
     * Bicubic palette rotator; bicubic8bit writes one matched byte at the computed offset.
     */
    public static class Rotate8BitBicubic extends Rotator {
        Bicubinator bicubinator;
        double[] coords = new double[2];
        final RotationMath rotationMath;

        public Rotate8BitBicubic(RotationMath math, Bicubinator bicubinator) {
            super(math);
            this.rotationMath = math;
            this.bicubinator = bicubinator;
        }

        @Override
        public void rotate(JPixelGetterBackground getter,
                           byte[] destData,
                           int xDest,
                           int yDest,
                           RotationMachine machine) {
            machine.rotate(xDest, yDest, coords);
            double xs = coords[0];
            double ys = coords[1];
            int xPart = RotationMath.intFloor(xs);
            int yPart = RotationMath.intFloor(ys);
            int destOffset = xDest * getter.getBytesPerPixel();
            bicubinator.bicubic8bit(xPart, yPart, xs, ys, destData, destOffset, getter);
        }
    }

    /**
     * Bicubic rotator for N-byte pixels, using the Bicubinator's window of bytesPerPixel-sized
     * cells.
     */
    public static class RotateNBitBicubic extends Rotator {
        Bicubinator bicubinator;
        double[] coords = new double[2];
        final RotationMath rotationMath;

        public RotateNBitBicubic(RotationMath math, Bicubinator bicubinator) {
            super(math);
            this.rotationMath = math;
            this.bicubinator = bicubinator;
        }

        @Override
        public void rotate(JPixelGetterBackground getter,
                           byte[] destData,
                           int xDest,
                           int yDest,
                           RotationMachine machine) {
            machine.rotate(xDest, yDest, coords);
            double xs = coords[0];
            double ys = coords[1];
            int xPart = RotationMath.intFloor(xs);
            int yPart = RotationMath.intFloor(ys);
            int destOffset = xDest * getter.getBytesPerPixel();
            bicubinator.bicubic(xPart, yPart, xs, ys, destData, destOffset, getter);
        }
    }
}
