package com.ixleza.imaging.internals;

public class RotateHelpers$RotateNBitBicubic extends RotateHelpers$Rotator {
    RotateHelpers$Bicubinator bicubinator;
    double[] coords = new double[2];
    final RotationMath rotationMath;

    public RotateHelpers$RotateNBitBicubic(RotationMath math, RotateHelpers$Bicubinator bicubinator) {
        super(math);
        this.rotationMath = math;
        this.bicubinator = bicubinator;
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
        int destOffset = xDest * getter.getBytesPerPixel();
        bicubinator.bicubic(xPart, yPart, xs, ys, destData, destOffset, getter);
    }
}
