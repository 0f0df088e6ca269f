package com.ixleza.imaging.internals;

public class RotateHelpers$Rotate1BitBilinear extends RotateHelpers$Rotator {
    RotateHelpers$Bilinearator bilinearator;
    double[] coords = new double[2];
    final RotationMath rotationMath;

    public RotateHelpers$Rotate1BitBilinear(RotationMath math, RotateHelpers$Bilinearator bilinearator) {
        super(math);
        this.rotationMath = math;
        this.bilinearator = bilinearator;
    }

    @Override
    public void rotate(JPixelGetterBackground getter,
                       byte[] destData,
                       int xDest,
                       int yDest,
                       RotateHelpers$RotationMachine machine) {
        machine.rotate(xDest, yDest, coords);
        double xs = coords[0];
        double ys = coords[1];
        int xPart = RotationMath.intFloor(xs);
        int yPart = RotationMath.intFloor(ys);
        bilinearator.bilinear1bit(xPart, yPart, xs, ys, destData, xDest, getter);
    }
}
