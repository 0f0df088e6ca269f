/*
 * Base class for packed-pixel converters. From the color model's masks it derives, for each mask,
 * a right shift and a right-aligned field mask, which subclasses apply as (pixel >> shift) & mask.
 */
package com.ixleza.imaging;

import java.awt.image.PackedColorModel;

abstract class PackedPixelConverter extends PixelTranslator
{
    protected int[] _rshift = new int[4];
    protected int[] _mask = new int[4];

    protected PackedPixelConverter(PackedColorModel pcm)
    {
        int[] masks = pcm.getMasks();
        for (int i = 0; i < masks.length; ++i)
        {
            _rshift[i] = countTrailingZeros(masks[i]);
            _mask[i] = (masks[i] >>> _rshift[i]);
        }
    }

    /**
     * A zero mask counts up to 32, and masks >>> 32 shifts by 0, so that entry's field mask is 0.
     */
    private int countTrailingZeros(int i)
    {
        int count = 0;
        while ((((i >> count) & 1) == 0) && (++count < 32));
        return count;
    }

}
