/*
 * Accumulates line votes for plotted points over a narrow band of angles around 90 degrees and
 * reports the angle of the strongest line. Fixed-point sine and cosine tables, scaled by 4096,
 * drive plot, which adds one vote per angle column in a grid whose rows are distances shifted by
 * offset; getRho then scans the grid for its maximum.
 */
package com.ixleza.imaging.imageprocessing.document;

class HoughAccumulator {

	private int[] sinTable;
	private int[] cosTable;

	private int width;
	final AutoDeskewCommand owner;

	int angleCount;

	int offset;

	int votesLength;

	private int[] votes;

	double rhoScale;

    private int[][] buildTables(int npalettes, int paletteStride) {
		int n = npalettes * paletteStride;
		int[] sinTable = new int[n];
		int[] cosTable = new int[n];

		double conversion = Math.PI / 180;
		double stridesPerDegree = paletteStride;
		double scalingFactor = 4096.; // 12-bit fixed point
		// Angles start npalettes / 2 degrees below 90 and step by 1 / paletteStride: npalettes 20
		// and stride 4 give 80 entries from 80 to 99.75 degrees.
		double theta = 90. - ((double) npalettes / 2.);

		for (int i = 0; i < n; i++) {
			double r = (i / stridesPerDegree + theta) * conversion;
			sinTable[i] = (int) (Math.sin(r) * scalingFactor);
			cosTable[i] = (int) (Math.cos(r) * scalingFactor);
		}
		return new int[][] { sinTable, cosTable };
	}

	public HoughAccumulator(AutoDeskewCommand owner,
			int maxdelta, int ntheta, int paletteStride, int imgW, int imgH) {
		this.owner = owner;
		int[][] tables = buildTables(ntheta, paletteStride);
		this.sinTable = tables[0];
		this.cosTable = tables[1];
		this.angleCount = ntheta * paletteStride;
		this.votesLength = imgW * imgH;
		this.votes = new int[votesLength];
		this.offset = maxdelta;
		this.width = imgW;
		this.rhoScale = paletteStride;
	}

	public void plot(int x, int y) {
		for (int i = 0; i < angleCount; i++) {
			int rho = ((x * cosTable[i]) + (y * sinTable[i])) >> 12;
			// offset moves negative distances onto non-negative rows; cells falling outside the
			// array are skipped.
			int index = width * (offset + rho) + i;
			if (index < 0 || index >= votesLength)
				continue;
			long newVal = Math.min((votes[index] & 0xffffffffL) + 1L,
					0xffffffffL);
			votes[index] = (int) newVal;
		}
	}

	private double angleOf(double index, double maxN) {
		return (index / rhoScale) + (90.0 - maxN) - 90.0;
	}

	public double getRho(int n) {
		long max = 0;
		double maxRho = 0.;
		double nD = (double) Math.min(n, 90);
		for (int i = 0; i < votes.length; i++) {
			long v = votes[i];
			// Only strictly larger counts replace the best, so ties keep the earliest cell;
			// angleOf gives column / rhoScale - n, so stride 4 and n 10 map column 40 to 0
			// degrees.
			if (v <= max) {
				continue;
			}
			double myRho = angleOf(i % width, nD);
			if (Math.abs(myRho) >= nD) {
				continue;
			}
			max = v;
			maxRho = myRho;
		}
		return maxRho;
	}

}
