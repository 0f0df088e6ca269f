/*
 * Builds a bilinear resampling table for an oldX×oldY to newX×newY resize, passing false to the
 * base constructor. It pairs the table with a PaletteMatcher over all colors of palette p, which
 * callers get from getMatcher.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;
import com.ixleza.imaging.internals.PaletteMatcher;

public class BilinearMapColormapped extends BinaryLinearTable
{
    private PaletteMatcher colorMatcher;

    public BilinearMapColormapped(int oldX, int oldY, int newX, int newY, Palette p) 
    {
        super(oldX, oldY, newX, newY, false);
        
        colorMatcher = new PaletteMatcher(p, p.getColors(), 32768);
    }
    
    public PaletteMatcher getMatcher() { return colorMatcher; }
}
