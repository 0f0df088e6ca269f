package com.ixleza.imaging.internals;

public abstract class RotateHelpers$Rotator {
    final RotationMath math;

    public RotateHelpers$Rotator(RotationMath math) {
        this.math = math;
    }

    public abstract void rotate(JPixelGetterBackground getter,
                                byte[] destData,
                                int xDest,
                                int yDest,
                                RotateHelpers$RotationMachine machine);
}
