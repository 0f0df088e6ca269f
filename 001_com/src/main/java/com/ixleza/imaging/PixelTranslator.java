package com.ixleza.imaging;

abstract class PixelTranslator
{
    PixelTranslator()
    {
    }

    /** Specializes the translation to a known type. */
    public abstract void xlate(Object pixIn, byte[] pixOut, int count);
}
