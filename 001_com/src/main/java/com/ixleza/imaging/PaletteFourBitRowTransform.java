/*
 * Turns 4-bit palette indices into one byte per pixel. The constructor copies palette entries from
 * pin to pout through PaletteUtils.copyPalette, passing 16, and each row stores the index that
 * fourBitValue returns for each pixel.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.PaletteUtils;

import static com.ixleza.imaging.internals.ColorConversions.fourBitValue;

@SuppressWarnings({"MagicNumber"})
class PaletteFourBitRowTransform extends RowTransformer
{
    public PaletteFourBitRowTransform(AtalaPixelFormatChanger changer, Palette pin, Palette pout)
    {
        super(changer, null);
        PaletteUtils.copyPalette(pin, pout, 16);
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        for (int i=0; i<area; i++)
        {
            // The index is stored as is, with no colour lookup per pixel.
            scanOut[i] = (byte)fourBitValue(scanIn, i);
        }
    }
}
