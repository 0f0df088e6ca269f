package com.ixleza.imaging.internals;

public class RotateHelpers$Rotate1BitFast extends RotateHelpers$Rotator {
    double[] coords = new double[2];
    final RotationMath rotationMath;

    public RotateHelpers$Rotate1BitFast(RotationMath math) {
        super(math);
        this.rotationMath = math;
    }

    @Override
    public void rotate(JPixelGetterBackground getter,
                       byte[] destData,
                       int xDest,
                       int yDest,
                       RotateHelpers$RotationMachine machine) {
        machine.rotate(xDest, yDest, coords);
        boolean on = getter.getPixel1Bit(RotationMath.intFloor(coords[0]), RotationMath.intFloor(coords[1])) != 0x00;
        ColorConversions.setBitInRow(destData, xDest, on);
    }
}
