/*
 * Holds the per-cube statistics for the octree color quantizer. Each cube keeps red, green and
 * blue sums and the pixel count gathered at it, a subtree pixel total used to order cubes, and a
 * bit mask of occupied children. makeCubeArray builds six levels, each eight times larger than the
 * one above. A cube at index i in level L therefore has its parent at index i >> 3 in level L − 1
 * and occupies child slot i & 7 there.
 */
package com.ixleza.imaging.internals;

class CubeNode {

	private long redSum;		 		  /* sum of red components */
	private long greenSum;		      /* sum of green components */
	private long blueSum;		      /* sum of blue components */

	/**
	 * Pixels whose sums are held directly in this cube, including any merged up from children; the
	 * quantizer divides the sums by this value when averaging.
	 */
	private int pixelCount;		      /* the population of this cube */
	/**
	 * Total pixels in the subtree under this cube, set for leaves and accumulated for ancestors;
	 * the quantizer's heap orders cubes by this value.
	 */
	private int pixelsInCube;

    /*
     * Bit mask of the non-empty child cubes, one bit per child index.
     */
	private int children = 0;
    
	public CubeNode() {
		pixelsInCube = 0;
		pixelCount = 0;
		blueSum = 0;
		greenSum = 0;
		redSum = 0;
	}
	
	/**
	 * Adds one pixel's components; used when a pixel is binned into a leaf.
	 */
	public void updateEntry(int red, int green, int blue) {
        redSum += red;
        greenSum += green;
        blueSum += blue;
        pixelCount++;
	}
	
	/**
	 * Called for each ancestor of a non-empty leaf; it adds the leaf's population and marks the
	 * child slot that leads toward that leaf.
	 */
	public void updateParentageInfo(int pixelsInChild, int childIndex) {
		pixelsInCube += pixelsInChild;
		children |= (1 << childIndex);  
	}
	
	/**
	 * Folds a child cube's sums and count into this cube. The mask has the child's bit cleared, so
	 * ANDing it removes that child from children.
	 */
	public void updateEntry(long red, long green, long blue, int newPixelCount, int mask) {
        redSum += red;
        greenSum += green;
        blueSum += blue;
        pixelCount += newPixelCount;
        children &= mask;
	}
	
    public int getPixelCount() {
		return pixelCount;
	}

	private static CubeNode[] createCubes(final int cubeCount) {
		CubeNode[] cubes = new CubeNode[cubeCount];
		for (int i=0; i<cubeCount; i++) {
			cubes[i] = new CubeNode();
		}
		return cubes;
	}

	/**
	 * Level sizes are 8^0 through 8^5, giving 37449 nodes in total; the leaf count 32768 equals
	 * 2^15.
	 */
	private static void fillCubeLevels(CubeNode[][] cubes) {
		int[] maxChildren = {
				1,  // the root
				8,
				64,
				512,
				4096,
				32768 // the leaves
		};
		for (int i = 0; i < maxChildren.length; i++)
			cubes[i] = createCubes(maxChildren[i]);
	}
    
	/**
	 * Row 0 holds the root and row 5 the leaves.
	 */
	public static CubeNode[][] makeCubeArray() {
		CubeNode[][] cubes = new CubeNode[6][];
		fillCubeLevels(cubes);
		return cubes;
	}
	
	public int getPixelsInCube() {
		return pixelsInCube;
	}
	
	public void setPixelsInCube(final int value) {
		pixelsInCube = value;
	}

	public long getR() {
		return redSum;
	}

	public long getG() {
		return greenSum;
	}
	
	public long getB() {
		return blueSum;
	}

	public int getChildren() {
		return children;
	}

}
