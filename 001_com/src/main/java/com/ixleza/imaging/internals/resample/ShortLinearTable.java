/*
 * Linear resample table for 16-bit samples, with four neighbour buffers and a result buffer, each
 * bytesPerPix / 2 shorts long. So 6 bytes per pixel gives 3 shorts, and an odd byte count drops
 * its last byte.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class ShortLinearTable extends LinearResampleTable {
    private short[] p0;
    private short[] p1;
    private short[] p2;
    private short[] p3;
    private short[] pFinal;

    public ShortLinearTable(int srcWidth, int srcHeight, int destWidth,
	    int destHeight, int bytesPerPix) {
	super(srcWidth, srcHeight, destWidth, destHeight, bytesPerPix);
	p0 = new short[bytesPerPix / 2];
	p1 = new short[bytesPerPix / 2];
	p2 = new short[bytesPerPix / 2];
	p3 = new short[bytesPerPix / 2];
	pFinal = new short[bytesPerPix / 2];
    }

    public short[] getP0() {
	return p0;
    }

    public short[] getP1() {
	return p1;
    }

    public short[] getP2() {
	return p2;
    }

    public short[] getP3() {
	return p3;
    }

    public short[] getPFinal() {
	return pFinal;
    }
}
