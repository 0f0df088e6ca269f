package com.ixleza.imaging.internals;

public class RotateHelpers$RotateNBitFast extends RotateHelpers$Rotator {
    double[] coords = new double[2];
    final RotationMath rotationMath;

    public RotateHelpers$RotateNBitFast(RotationMath math) {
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
        getter.getPixel(RotationMath.intFloor(coords[0]),
                        RotationMath.intFloor(coords[1]),
                        destData,
                        xDest * getter.getBytesPerPixel());
    }
}
