/*
 * Blends a background and an overlay 8-bit sample by alpha, where alpha 255 yields the overlay and
 * 0 the background. ovlBlend reads products from a 256×256 table built once in the static
 * initializer, overlaySlow computes the same mix in doubles, and overlaySlow16 does it with a
 * 16-bit alpha scale.
 */
package com.ixleza.imaging.internals;

import com.ixleza.products.AtalaInternal;

/**
 * Internal helper containing functions to blend two pixels together.
 */
@AtalaInternal public class BlendMath
{
    /**
     * Holds i/255 for each 8-bit level i and is read only while filling overlayTable.
     */
    private static double[] normalizedLevels = new double[256];

    // lookup tables for 8-bit alpha blend, indexed by [alpha][pixel]
    private static byte[][] overlayTable;

    static
    {
        int i, j;

        // build normalized levels (0.0 .. 1.0)
        for (i = 0; i < 256; i++)
        {
            normalizedLevels[i] = i / 255.0;
        }

        overlayTable = new byte[256][256];
        for (j = 0; j < 256; j++) 
        {
            for (i = 0; i < 256; i++) 
            {
                // Each cell holds floor(i*j/255) from the truncating cast; for example, [128][100]
                // is floor(50.2), which is 50.
                overlayTable[i][j] = (byte)(normalizedLevels[i] * j);
            }
        }
    }

    /**
     * Fast blend of two pixels using one byte alpha.
     */

    static public byte ovlBlend(byte bgPix, byte ovPix, byte alpha)
    {
        // Masking with 0xFF turns the signed bytes back into 0..255 so they can index the table.
        int _bgPix = 0xFF & bgPix;
        int _ovPix = 0xFF & ovPix;
        int _alpha = 0xFF & alpha;

        // The background is weighted by 255-alpha. With bg 200, ov 100 and alpha 128 this gives 99
        // + 50 = 149, and the sum never exceeds 255.
        return (byte)((0xFF & overlayTable[255 - _alpha][_bgPix]) + 
                      (0xFF & overlayTable[_alpha][_ovPix]));
    }

    /**
     * Inputs must already be in 0..255, because other values index outside the table.
     */
    static public byte ovlBlend(int bgPix, int ovPix, int ovAlpha)
    {
        return (byte)((0xFF & overlayTable[255 - ovAlpha][bgPix]) + 
                      (0xFF & overlayTable[ovAlpha][ovPix]));
    }


    static public byte overlaySlow(byte bgPix, byte ovPix, byte ovAlpha)
    {
        double t = ovAlpha & 0xFF;
        double bg = bgPix & 0xFF;
        double ov = ovPix & 0xFF;
        t /= 255.0;
        return (byte)(bg * (1.0-t) + ov * t);
    }

    static public byte overlaySlow(int bgPix, int ovPix, int ovAlpha)
    {
        double t = ovAlpha;
        double bg = bgPix;
        double ov = ovPix;
        t /= 255.0;
        return (byte)(bg * (1.0-t) + ov * t);
    }

    static public int overlaySlow16(int bgPix, int ovPix, int ovAlpha)
    {
        double t = ovAlpha;
        double bg = bgPix;
        double ov = ovPix;
        // Alpha runs over 0..65535 here, and the mixed result is truncated toward zero.
        t /= 65535.0;
        return (int)((bg * (1.0-t) + ov * t));
    }
}
