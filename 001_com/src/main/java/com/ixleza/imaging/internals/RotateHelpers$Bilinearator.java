package com.ixleza.imaging.internals;

public class RotateHelpers$Bilinearator {
    private int width;
    private int height;
    private byte[] bottomLeft;
    private byte[] topRight;
    private byte[] bottomRight;
    private int bytesPerPixel;
    private byte[] topLeft;
    private int channels;
    private byte[] pixel;
    final RotationMath math;

    public RotateHelpers$Bilinearator(RotationMath math,
                                      int bytesPerPixel,
                                      int width,
                                      int height,
                                      boolean to8Bits) {

        this.math = math;

        this.width = width;
        this.height = height;
        this.bytesPerPixel = bytesPerPixel;
        this.channels = to8Bits ? 3 : bytesPerPixel;

        this.topLeft = new byte[channels];
        this.bottomLeft = new byte[channels];
        this.topRight = new byte[channels];
        this.bottomRight = new byte[channels];
        this.pixel = new byte[channels];

    }

    public void bilinear(int xPart,
                         int yPart,
                         double x,
                         double y,
                         byte[] destData,
                         int destOffset,
                         JPixelGetterBackground getter) {

        if (!(x > -1 && xPart < width && y >= -1 && yPart < height)) {
            System.arraycopy(getter.getBackground(), 0, destData, destOffset, getter.getBytesPerPixel());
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

        int topLeft = getter.getPixel1Bit(x1, y1) * 255;
        int bottomLeft = getter.getPixel1Bit(x1, y2) * 255;
        int topRight = getter.getPixel1Bit(x2, y1) * 255;
        int bottomRight = getter.getPixel1Bit(x2, y2) * 255;

        ColorConversions.setBitInRow(destData,
                                     destOffset,
                                     (RotationMath.bilin(topLeft, x3, topRight, x4) * y3 +
                                      RotationMath.bilin(bottomLeft, x3, bottomRight, x4) * y4) >= 128.0);
    }
}
