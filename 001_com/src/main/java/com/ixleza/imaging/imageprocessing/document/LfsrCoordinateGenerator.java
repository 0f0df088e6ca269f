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
		this.state = 1; // need a value to start with
		this.table = new int[] { };
		this.coordinate = new int[2];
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
