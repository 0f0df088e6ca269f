/*
 * Produces pseudo-random coordinates by stepping a maximal-length linear feedback shift register
 * as wide as the bit lengths of both image dimensions together, taking x from the high bits of
 * each state and y from the low heightBits bits. Every call overwrites and returns the same array.
 */
package com.ixleza.imaging.imageprocessing.document;

class LfsrCoordinateGenerator {
	private int widthBits;
	private int heightBits;
	private int taps;
	private int shift;
	private int mask; // used for cartesian coordinate extraction
	private int state;

	final AutoDeskewCommand owner;

	int[] coordinate;

	private int[] table;

	private int bitLength(int i) {
		int retval = 0;
		while (i > 0) {
			i = i >>> 1;
			retval++;
		}
		return retval;
	}

	public LfsrCoordinateGenerator(AutoDeskewCommand owner, int imgY, int imgX) {
		this.owner = owner;
		// A zero state would never change, so the register starts at 1.
		this.state = 1; // need a value to start with
		this.table = new int[] { 0x0, 0x1, 0x3, 0x6, 0xC, 0x14, 0x30, 0x60, 0xB8,
				0x110, 0x240, 0x500, 0x829, 0x100D, 0x2015, 0x6000, 0xD008,
				0x12000, 0x20400, 0x40023, 0x90000, 0x140000, 0x300000, 0x420000,
				0xE10000, 0x1200000, 0x2000023, 0x4000013, 0x9000000, 0x14000000,
				0x20000029, 0x48000000, 0x80200003 }; // maximal length taps by bit count
		this.coordinate = new int[2];
		// bitLength rounds up to whole bits, so a width of 600 gives 10 and x can reach 1023.
		this.widthBits = bitLength(imgX);
		this.heightBits = bitLength(imgY);
		this.taps = table[widthBits + heightBits];
		this.shift = heightBits;
		this.mask = (1 << heightBits) - 1;
	}

	public int[] nextCoordinate() {
		int x = state >>> (shift);
		int y = state & mask;
		state = (state & 1) != 0 ? (state >>> 1) ^ taps : state >>> 1;
		coordinate[0] = x;
		coordinate[1] = y;
		return coordinate;
	}
}
