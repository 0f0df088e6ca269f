package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;

import java.util.ArrayList;

class OctreeQuantizer implements Quantizer {
	
	/* Fields */

	private CubeNode[][] cubes;
	
	private int[] redTable;
	private int[] greenTable;
	private int[] blueTable;
	
	ArrayList<Color> paletteColors;
	
	/* Private methods */
	
	private void initTables() {
		redTable = new int[256];
		greenTable = new int[256];
		blueTable = new int[256];
		
		for (int i=0; i<256; i++) {
			redTable[i] = (((i & 0x80) << 7) |
					((i & 0x40) << 5) |
					((i & 0x20) << 3) |
					((i & 0x10) << 1) |
					((i & 0x08) >> 1));

			greenTable[i] = (((i & 0x80) << 6) |
					((i & 0x40) << 4) |
					((i & 0x20) << 2) |
					((i & 0x10) << 0) |
					((i & 0x08) >> 2));

			blueTable[i] = (((i & 0x80) << 5) |
					((i & 0x40) << 3) |
					((i & 0x20) << 1) |
					((i & 0x10) >> 1) |
					((i & 0x08) >> 3));
		}

	}
	
	public OctreeQuantizer() {
		// create the cube pyramid
		cubes = CubeNode.makeCubeArray();
		paletteColors = new ArrayList<Color>();
		
		initTables();
	}

	private void accumulateBgrRows(byte[] imageData, int rowWidth, 
			int bytesPerPixel) {
		int[] rgb;
		int row;
		for (int i=0; i<rowWidth; i++) {
			rgb = ColorConversions.bgrInts(imageData, i, bytesPerPixel);
			int r = rgb[2];
			int g = rgb[1];
			int b = rgb[0];
			 row = redTable[r] + greenTable[g] + blueTable[b];
			 cubes[5][row].updateEntry(r, g, b);
		}
	}
	
	private void accumulateImage(PixelAccessor pa, int width, int firstScanline,
			int lastScanline, int bytesPerPixel) {
		byte[] scanline = new byte[pa.getRowStride()];
		for (int y = firstScanline; y < lastScanline; y++) {
			pa.getReadOnlyScanline(y, scanline);
			accumulateBgrRows(scanline, width, bytesPerPixel);
		}		
	}
	
	private int assignLeafCubes(CubeRef[] stack) {
	    int n, k, stackLength;
	    n = 0;
	    stackLength = 0;

	    /* Assign the non-empty cubes at the leaf level to elements of stack */
	    for (k = 0; k < 32768; k++) {
	    	n = cubes[5][k].getPixelCount();
	    	if (n > 0) {

	    		stackLength++;
	    		stack[stackLength].setLevel(5);
	    		stack[stackLength].setIndex(k);

	            /*
	             * Set Cn, the pixels_in_cube value at the cube to n, and update
	             * the values at the parent cubes.
	             */
	    		cubes[5][k].setPixelsInCube(n);
	            int j = k;
	            for (int i=4; i >= 0; i--) {
	                int index = j % 8;
	                j = j >> 3;
	                cubes[i][j].updateParentageInfo(n, index);
	            }
	        }
	    }

	    /*
	     * Build a heap over stack, ordered by pixels_in_cube
	     */
	    for (n = stackLength; n > 0; n--)
	    	siftDown(n, stackLength, stack);
	    return stackLength;
	}

	private void siftDown(int n, int stackLength, CubeRef[] cube) {
		int k = n;
		/* Sift down the root of the cube array */
		int level = cube[n].getLevel();
		int index = cube[n].getIndex();

		int c = 0;
	    int rightChildK = stackLength/2;
	    int sortVal = cubes[level][index].getPixelsInCube();
	    boolean heapified = k > rightChildK;
	    while (!heapified) {
	        int childK = k << 1; /* left child */
	        int leftSortVal = cubes[cube[childK].getLevel()][cube[childK].getIndex()].getPixelsInCube();
	        int rightSortVal = cubes[cube[childK+1].getLevel()][cube[childK+1].getIndex()].getPixelsInCube();
	        if (childK < stackLength && leftSortVal > rightSortVal) {
	            childK++; /* right child */
	        }
	        int childSortVal = cubes[cube[childK].getLevel()][cube[childK].getIndex()].getPixelsInCube();
	        if (sortVal <= childSortVal)
	            heapified = true; /* found parent's proper spot */
	        else {
	            cube[k] = new CubeRef(cube[childK].getLevel(), cube[childK].getIndex()); /* promote the child */
	            k = childK;
	            if (k > rightChildK)
	                heapified = true; /* hit bottom */
	        }
	    }
	    cube[k].setLevel(level);
	    cube[k].setIndex(index);
	}
	
	private CubeRef[] buildCubes(PixelAccessor pa, int width, int height, int bytesPerPixel, int[] resultStackLength) {
		accumulateImage(pa, width, 0, height, bytesPerPixel);
		CubeRef[] stack = CubeRef.fcubeArray(32770);
	    resultStackLength[0] = assignLeafCubes(stack);
	    return stack;
	}
	
	private void reduceCubes(int colors, int stackLength, CubeRef[] stack) {
	    /* fillLevel is the level of the cube at the top of the heap */
	    int fillLevel, fillIndex;
	    
	    while (stackLength > colors) {
	        fillLevel = stack[1].getLevel();
	        int level = Math.max(0, fillLevel - 1);
	        fillIndex = stack[1].getIndex();
	        int index = fillIndex >> 3;
	        if (cubes[level][index].getPixelCount() > 0) {
	        	// the top of the heap is "knocked out" and replaced
	        	// with the last leaf
	        	stack[1] = stack[stackLength--];
	        }
	        else {
	            stack[1].setLevel(level);
	            stack[1].setIndex(index);
	        }
	        /*
	         * Merge the cube at fillLevel into its parent: add its Cn and
	         * its Cr, Cg, Cb sums, and clear its bit in the parent's children.
	         */
	        long r = cubes[fillLevel][fillIndex].getR();
	        long g = cubes[fillLevel][fillIndex].getG();
	        long b = cubes[fillLevel][fillIndex].getB();
	        int n = cubes[fillLevel][fillIndex].getPixelCount();
	        cubes[level][index].updateEntry(r, g, b, n, 
	                ~(1 << (fillIndex & 0x07)));
	        siftDown(1, stackLength, stack);
	    }
	}
	
	private void collectColors(int cubeIndex, int level)
	{
	    /* Recurse down the tree until reaching a leaf */
	    if (cubes[level][cubeIndex].getChildren() != 0) {
	        for (int i=7; i >= 0; i--) {
	            if ((cubes[level][cubeIndex].getChildren() & (1 << i)) != 0) {
	                collectColors((cubeIndex << 3) + i, level + 1);
	            }
	        }
	    }

 	    /*
         * When the recursion hits bottom, average its Cr, Cg, Cb values and
         * store them in the color table. Note that there may be empty cubes
         * at leaf level, so we must check for an empty cube before dividing
         * by its Cn.
         */
		if (cubes[level][cubeIndex].getPixelCount() > 0) {
			long r = cubes[level][cubeIndex].getR();
			long g = cubes[level][cubeIndex].getG();
			long b = cubes[level][cubeIndex].getB();
			int n = cubes[level][cubeIndex].getPixelCount();
			paletteColors.add(new Color((int) ((r + (n>>1)) / n),
									    (int) ((g + (n>>1)) / n),
									    (int) ((b + (n>>1)) / n)));
		}
	}
	
	/* Public methods */

	@Override
	public Color[] quantize(AtalaImage image, int colorLimit) {
		PixelAccessor pa = null;
		Color[] result = null;
		try {
			pa = image.getPixelMemory().acquirePixelAccessor();
			int bitsPerPixel = PixelFormatUtilities.bitsPerPixel(image.getPixelFormat());
			int bytesPerPixel = bitsPerPixel / 8;
			
			int[] q = new int[] { 0 };
			
			CubeRef[] stack = buildCubes(pa, image.getWidth(), image.getHeight(), bytesPerPixel, q);
			
			reduceCubes(colorLimit, q[0], stack);
			
			collectColors(0, 0);
			
			result = new Color[paletteColors.size()];
			result = paletteColors.toArray(result);
		}
		finally {
			if (pa != null)
				pa.dispose();
		}
		return result;
	}
	
}
