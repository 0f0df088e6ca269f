/*
 * Unpacks one short per pixel into four bytes, using the per-channel shift and mask arrays from
 * the superclass. Channels are written in the order 2, 1, 0, then a constant 255.
 */
package com.ixleza.imaging;

import java.awt.image.PackedColorModel;

class PackedPixelTranslator extends PackedPixelConverter
{
    public PackedPixelTranslator(PackedColorModel cm)
    {
        super(cm);
    }

    @Override
    public void xlate(Object inputRow, byte[] outputRow, int count)
    {
        short[] vals = (short[]) inputRow;

        int inIdx = 0, outIdx = 0;

        for (int i = 0; i < count; i++)
        {
            int val = vals[inIdx++];
            // Each field is scaled to 0 to 255 by * 255 / mask; with mask 31, the value 31 gives
            // 255 and 16 gives 131.
            outputRow[outIdx++] = (byte) ((int) ((val >> _rshift[2]) & _mask[2]) * 255 / _mask[2]);
            outputRow[outIdx++] = (byte) ((int) ((val >> _rshift[1]) & _mask[1]) * 255 / _mask[1]);
            outputRow[outIdx++] = (byte) ((int) ((val >> _rshift[0]) & _mask[0]) * 255 / _mask[0]);
            outputRow[outIdx++] = (byte) 255;
        }
    }
}
