/*
 * Translates caller coordinates into underlying pixel coordinates by adding a fixed x and y
 * offset: with offset (10, 5), X(3) is 13 and Y(0) is 5.
 */
package com.ixleza.imaging.internals;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PixelOffset {
    /* Fields */
	
    private int offsetX;
	private int offsetY;    
	
	/* Constructors */
	
	public PixelOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
	
	/* Methods */
	
    public final int X(final int x) {
        return x + offsetX;
    }

    public final int Y(final int y) {
        return y + offsetY;
    }    
}
