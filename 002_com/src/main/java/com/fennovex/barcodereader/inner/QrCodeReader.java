/*
 * Reads a two-dimensional matrix symbol from a binarized pixel grid whose four corner points come
 * from a PointRegion. decode drives the path: detectVersion scores alternating patterns along the
 * edges to pick a size index and orientation, and splits the quadrilateral into a grid of
 * AlignmentSampler regions. decode then adjusts and shares their corners, and readCodewords
 * samples each module through a static per-size placement map built by buildFunctionPattern. The
 * codewords go to ErrorCorrector.decodeInterleaved, and decodeText turns the data codewords into
 * decodedText. The size tables are parallel arrays indexed by that size index: 0 to 23 for square
 * sizes and 24 to 29 for rectangular ones.
 */
package com.fennovex.barcodereader.inner;

public class QrCodeReader {
	// rows and columns of the module mapping matrix of each symbol size
	private int[][] ecBlockTable = {
		{ 8, 8 }, { 10, 10 }, { 12, 12 }, { 14, 14 }, { 16, 16 }, { 18, 18 },
		{ 20, 20 }, { 22, 22 }, { 24, 24 }, { 28, 28 }, { 32, 32 }, { 36, 36 },
		{ 40, 40 }, { 44, 44 }, { 48, 48 }, { 56, 56 }, { 64, 64 }, { 72, 72 },
		{ 80, 80 }, { 88, 88 }, { 96, 96 }, { 108, 108 }, { 120, 120 }, { 132, 132 },
		{ 6, 16 }, { 6, 28 }, { 10, 24 }, { 10, 32 }, { 14, 32 }, { 14, 44 } };

	// rows and columns of one data region
	private int[][] dataBlockTable = {
		{ 8, 8 }, { 10, 10 }, { 12, 12 }, { 14, 14 }, { 16, 16 }, { 18, 18 },
		{ 20, 20 }, { 22, 22 }, { 24, 24 }, { 14, 14 }, { 16, 16 }, { 18, 18 },
		{ 20, 20 }, { 22, 22 }, { 24, 24 }, { 14, 14 }, { 16, 16 }, { 18, 18 },
		{ 20, 20 }, { 22, 22 }, { 24, 24 }, { 18, 18 }, { 20, 20 }, { 22, 22 },
		{ 6, 16 }, { 6, 14 }, { 10, 24 }, { 10, 16 }, { 14, 16 }, { 14, 22 } };

	/**
	 * Side lengths in modules of the 24 square sizes; in the square path the position
	 * detectVersion picks here is the size index itself.
	 */
	private int[] defaultSizes = {
		10, 12, 14, 16, 18, 20, 22, 24, 26, 32, 36, 40,
		44, 48, 52, 64, 72, 80, 88, 96, 104, 120, 132, 144 };
	/**
	 * Heights of the rectangular sizes; detectVersion maps positions 0, 1 and 2 (8, 12, 16) to
	 * size indexes 24-25, 26-27 and 28-29.
	 */
	private int shortSizes[] = new int[]{ 8, 12, 16 }; 
	/**
	 * Widths of the rectangular sizes; 36 serves both heights 12 and 16, so when it wins,
	 * detectVersion lets the next short edge choose between index 27 and 28.
	 */
	private int longSizes[] = { 18, 32, 26, 36, 48 };

	/**
	 * Total codewords per size index; readCodewords sizes its array from this.
	 */
	private int[] codewordCounts = {
		8, 12, 18, 24, 32, 40, 50, 60, 72, 98,
		128, 162, 200, 242, 288, 392, 512, 648, 800, 968,
		1152, 1458, 1800, 2178, 12, 21, 30, 40, 56, 77 };

	/**
	 * Multiplied by the matching multipliers entry, this gives the number of codewords decodeText
	 * reads, e.g. index 14 gives 102 * 2 = 204.
	 */
	private int[] blockCountTable = {
		3, 5, 8, 12, 18, 22, 30, 36, 44, 62,
		86, 114, 144, 174, 102, 140, 92, 114, 144, 174,
		136, 175, 163, 156, 5, 10, 16, 22, 32, 49 };

	private int[] multipliers = new int[] { 
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 4, 
        4, 4, 4, 6, 6, 8, 10, 1, 1, 1, 1, 1, 1 };

	/**
	 * Indexed [x - bounds.left][y - bounds.top]; computeEdgeScores counts the cells equal to 0.
	 */
	public byte pixelGrid[][];
	/**
	 * Supplies corner coordinates in xs and ys, taken as consecutive corners joined by edges 0-1,
	 * 1-2, 2-3 and 3-0; corner indexes used here are wrapped into 0 to 3.
	 */
	public PointRegion finder;
	/**
	 * True selects the square path of detectVersion and the diagonal offsets in computeEdgeScores;
	 * false selects the rectangular path.
	 */
	public boolean mirrored;
	public Rectangle2 bounds;

	public static double[] biasTable;
	public static double[] gainTable;
	public static double[] offsetTable;

	public String decodedText;
	private ErrorCorrector errorCorrector;
	private static int versionCount;

	/**
	 * One map per size index, shared by all instances and built on the first decode of that size;
	 * an entry is 0 until assigned, 1 for a fixed cell, or 10 * codeword number + bit number (1 to
	 * 8).
	 */
	private static short[][][] moduleCache;
	/**
	 * Filled by detectVersion as [dw][dh]: the first index follows steps along edge 0-3, the
	 * second along edge 0-1.
	 */
	public AlignmentSampler[][] blocks;
	/**
	 * Corner index that detectVersion rotates into position 0 before building the region grid.
	 */
	public int orientation;
	/**
	 * Mapping matrix size of the current size index; buildFunctionPattern and setModule read these
	 * fields, so they must be set before the map is built.
	 */
	private int columnCount;
	private int rowCount;

	/**
	 * Decoding modes of decodeText, numbered 0 to 5 in the static block; mode 0 is the starting
	 * mode.
	 */
	private static int latchNone;
	private static int latchUpper;
	private static int latchLower;
	private static int latchMixed;
	private static int latchAlt;
	private static int latchBinary;

	/**
	 * decodeText appends index 2 or 1 as a header for codeword 236 or 237 in the first position,
	 * and index 0 as a trailer after either header.
	 */
	private static final String[] specialStrings;

	static {
		QrCodeReader.latchNone = 0;
		QrCodeReader.latchUpper = 1;
		QrCodeReader.latchLower = 2;
		QrCodeReader.latchMixed = 3;
		QrCodeReader.latchAlt = 4;
		QrCodeReader.latchBinary = 5;

		// the lookup strings are stored XOR-encoded with a five-value key
		String[] encodedStrings = new String[]{"eM" /* RS EOT */, " `\0152XMT" /* "[)>" RS "06" GS */, " `\0152XNT" /* "[)>" RS "05" GS */};
		String[] decodedStrings = new String[3];
		// Each character is XORed with a key chosen by its position modulo 5, so the key repeats
		// every five characters; results are interned.
		for (int position = 0; position < encodedStrings.length; ++position) {
			final char[] chars = encodedStrings[position].toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				switch (i % 5) {
				case 0:  chars[i] ^= 123;		break;
				case 1:	 chars[i] ^= 73;		break;
				case 2:	 chars[i] ^= 51;		break;
				case 3:	 chars[i] ^= 44;		break;
				default: chars[i] ^= 104;		break;
				}
			}
			decodedStrings[position] = new String(chars).intern();
		}
		specialStrings = decodedStrings;
		// Matches the 30 entries in each size table.
		versionCount = 30;
		QrCodeReader.moduleCache = new short[versionCount][][];
	}

	/**
	 * Caches the region bounds, which computeEdgeScores subtracts to turn image coordinates into
	 * grid indexes.
	 */
	public QrCodeReader(PointRegion region, byte[][] grid, boolean mirrored) {
		this.finder = region;
		this.bounds = region.getBounds();
		this.pixelGrid = grid;
		this.mirrored = mirrored;
	}

	/**
	 * Releases every sampler and then drops the references; decodedText is cleared too, so callers
	 * must read it first. The inner loop uses the length of blocks[0] because detectVersion gives
	 * every row dh entries.
	 */
	public void release() {
		pixelGrid = null;
		if (this.blocks != null)
			for (int i = 0; i < this.blocks.length; i++) {
				for (int j = 0; j < this.blocks[0].length; j++) {
					blocks[i][j].release();
					blocks[i][j] = null;
				}
			}
			
		blocks = null;
		finder = null;
		bounds = null;
		decodedText = null;
		errorCorrector = null;
	}

	/**
	 * Returns true once decodeText has set decodedText, and false when detectVersion gives -1 or
	 * when correction fails on both reads.
	 */
	public boolean decode() {
		AlignmentSampler block;
		int version = detectVersion();
		if (version == -1)
			return false;

		int blockHeight = dataBlockTable[version][1];
		int blockWidth = dataBlockTable[version][0];
		// Estimates pixels per module from the larger axis difference between corners 0 and 1 of
		// the first region, divided by the second dataBlockTable entry; e.g. a 100-pixel span and
		// an entry of 10 give 10.
		int avgBlockSize = (int)Math.max(Math.abs(blocks[0][0].corners[0].pointX - blocks[0][0].corners[1].pointX),
				Math.abs(blocks[0][0].corners[0].pointY - blocks[0][0].corners[1].pointY));

		avgBlockSize /= blockHeight;
		// Regions are visited by first index, then second. After a region is adjusted, its corner
		// 2 becomes corner 0 of [i+1][j+1], corner 3 of [i][j+1] and corner 1 of [i+1][j], and on
		// the first row and column its corners 1 and 3 seed corner 0 of the next region. Later
		// regions therefore start from points that were already adjusted.
		for (int i = 0; i < this.blocks.length; ++i) {
			for (int j = 0; j < this.blocks[i].length; ++j) {
				block = this.blocks[i][j];
				block.adjustCorner(blockHeight, blockWidth, avgBlockSize);
				if (i < this.blocks.length - 1 && j < this.blocks[0].length - 1) {
					blocks[i + 1][j + 1].corners[0].pointX = block.corners[2].pointX;
					blocks[i + 1][j + 1].corners[0].pointY = block.corners[2].pointY;
					if (i == 0) {
						blocks[0][j + 1].corners[0].pointX = block.corners[1].pointX;
						blocks[0][j + 1].corners[0].pointY = block.corners[1].pointY;
					}
					if (j == 0) {
						blocks[i + 1][0].corners[0].pointX = block.corners[3].pointX;
						blocks[i + 1][0].corners[0].pointY = block.corners[3].pointY;
					}
				}
				if (j < this.blocks[0].length - 1) {
					blocks[i][j + 1].corners[3].pointX = block.corners[2].pointX;
					blocks[i][j + 1].corners[3].pointY = block.corners[2].pointY;
				}
				if (i < this.blocks.length - 1) {
					blocks[i + 1][j].corners[1].pointX = block.corners[2].pointX;
					blocks[i + 1][j].corners[1].pointY = block.corners[2].pointY;
				}
			}
		}

		this.columnCount = ecBlockTable[version][1];
		this.rowCount = ecBlockTable[version][0];
		for (int i = 0; i < blocks.length; ++i) {
			for (int j = 0; j < blocks[0].length; ++j) {
				block = blocks[i][j];
				block.collectTimings(true, blockHeight, blockWidth);
				block.collectTimings(false, blockHeight, blockWidth);
			}
		}

		this.columnCount = ecBlockTable[version][1];
		this.rowCount = ecBlockTable[version][0];
		// The map is built once per size and kept statically; it relies on rowCount and
		// columnCount set just above.
		if (QrCodeReader.moduleCache[version] == null)
			buildFunctionPattern(version);
		// Created on first use and kept across decode calls until release.
		if (errorCorrector == null)
			errorCorrector = new ErrorCorrector(true);

		int[] codewords = readCodewords(version, blockHeight, blockWidth);
		int result = errorCorrector.decodeInterleaved(codewords, version);
		// A negative result triggers a fresh read from the samplers and one more correction; a
		// second failure returns false.
		if (result < 0) {
			codewords = readCodewords(version, blockHeight, blockWidth);
			result = errorCorrector.decodeInterleaved(codewords, version);
			if (result < 0)
				return false;
		}
		decodeText(version, codewords);
		return true;
	}

	/**
	 * Walks the mapping matrix with map rows read bottom-up (row rowCount - j - 1). The module
	 * position divided by the region size picks the region, and the remainder picks the module
	 * inside it. A dark sample (1) sets the codeword bit, with bit 1 as the high bit: entry 37
	 * sets 256 >> 7 = 2 in codewords[2].
	 */
	private int[] readCodewords(int version, int blockHeight, int blockWidth) {
		int[] codewords = new int[codewordCounts[version]];
		for (int j = 0; j < this.rowCount; ++j) {
			for (int x = 0; x < columnCount; ++x) {
				short b = QrCodeReader.moduleCache[version][this.rowCount - j - 1][x];
				// Entries 0 and 1 carry no data bit.
				if (b != 0 && b != 1) {
					int dim = b / 10;
					int bit = b % 10;
					if (blocks[x / blockHeight][j / blockWidth].sampleModule(j % blockWidth,
						x % blockHeight, blockHeight, blockWidth) == 1)
						codewords[dim - 1] |= 256 >> bit;
				}
			}
		}

		return codewords;
	}

	/**
	 * Runs a mode state machine over the data codewords, starting in mode 0. In mode 0 a codeword
	 * is a character, a digit pair or a mode switch, and 129 ends decoding. Modes 1 to 3 unpack
	 * two codewords into three base-40 values, mode 4 unpacks three codewords into four 6-bit
	 * values, and mode 5 copies a counted run of de-randomized bytes.
	 */
	private void decodeText(int version, int[] codewords) {
		// Number of codewords to decode: index 14 gives 102 * 2 = 204, index 23 gives 156 * 10 - 2
		// = 1558.
		int size = blockCountTable[version] * multipliers[version];
		if (version == 23)
			size -= 2;

		int current = 0;
		String code = "";
		int lastLatch = -1;
		int decodedLength = 0;
		int macroHeader = 0;
		for (int i = 0; i < size; ++i) {
			// A lone final codeword in modes 1 to 3, or the last two in mode 4, is read by mode 0
			// rules, since a full group no longer fits.
			if (current == QrCodeReader.latchNone || (current == QrCodeReader.latchUpper && i == size - 1)
					|| (current == QrCodeReader.latchLower && i == size - 1)
					|| (current == QrCodeReader.latchMixed && i == size - 1)
					|| (current == QrCodeReader.latchAlt && i >= size - 2)) {
				int next = codewords[i];
				// 1 to 128 are characters shifted by one (66 gives 'A'). 232 and 234 are appended
				// as raw chars, 233 skips the three following codewords, and 235 adds 127 to the
				// next codeword and consumes it (66 gives char 193).
				if (next > 0 && next <= 128)
					code = code + (char) (next - 1);
				else if (next == 129)
					break;
				else if (next >= 130 && next <= 229) {
					// 130 to 229 carry two digits: 172 - 130 = 42 appends '4' then '2'.
					next -= 130;
					code = code + (char) (48 + next / 10);
					code = code + (char) (48 + next % 10);
				} else if (next == 230) {
					// Clears any pending shift so none carries into the new mode.
					current = QrCodeReader.latchUpper;
					lastLatch = -1;
				} else if (next == 231)
					current = QrCodeReader.latchBinary;
				else if (next == 232)
					code += (char) next;
				else if (next == 233)
					i += 3;
				else if (next == 234)
					code += (char) next;
				else if (next == 235)
					code += (char) (127 + codewords[++i]);
				else if (next == 236) {
					// A header counts only as the very first codeword; macroHeader then makes the
					// trailer follow the text.
					if (i == 0) {
						code = code + QrCodeReader.specialStrings[2];
						macroHeader = 5;
					}
				} else if (next == 237) {
					if (i == 0) {
						code = code + QrCodeReader.specialStrings[1];
						macroHeader = 6;
					}
				} else if (next == 238)
					current = QrCodeReader.latchMixed;
				else if (next == 239) {
					current = QrCodeReader.latchLower;
					lastLatch = -1;
				} else if (next == 240)
					current = QrCodeReader.latchAlt;
				else if (next == 241) {
					code = code + (char) next;
					// 241 is copied with one following codeword, plus a second if that one is at
					// least 128 and a third if it is at least 192.
					int eci = codewords[++i];
					code += (char) eci;
					if (eci >= 128) {
						code += (char) codewords[++i];
						if (eci >= 192)
							code += (char) codewords[++i];
					}
				}
			} else if (current == QrCodeReader.latchUpper || current == QrCodeReader.latchLower) {
				// Modes 1 and 2 share this unpacking; they differ only in whether plain letters or
				// shifted letters are upper case (65) or lower case (97).
				int base = (current == QrCodeReader.latchUpper) ? 65 : 97;
				int shift = (current == QrCodeReader.latchUpper) ? 97 : 65;

				int next = codewords[i];
				// 254 in the first position of a pair returns to mode 0 without consuming a
				// partner.
				if(next == 254){
					current = QrCodeReader.latchNone;
					continue;
				}
				// Codewords 91 and 11 give 91 * 256 + 11 - 1 = 23306 = 14 * 1600 + 22 * 40 + 26,
				// which mode 1 turns into 'A', 'I', 'M'.
				int value = next * 256 + codewords[++i] - 1;
				final int[] array = { value / 40 / 40, value / 40 % 40, value % 40 };

				for (int j = 0; j < 3; j++) {
					int letter = array[j];
					// lastLatch holds a shift (0 to 2) that applies to the next value only;
					// decodedLength is an extra 128 requested by shift 1 value 30, added to one
					// character and then cleared.
					if (lastLatch == -1) {
						if (letter <= 2)
							lastLatch = letter;
						else if (letter == 3) {
							// 3 is a space, 4 to 13 are the digits 0 to 9, and 14 and up are
							// letters counted from base.
							code += (char) (32 + decodedLength);
							decodedLength = 0;
						} else if (letter >= 4 && letter <= 13) {
							code += (char) (letter + 44 + decodedLength);
							decodedLength = 0;
						} else {
							code += (char) (letter + base - 14 + decodedLength);
							decodedLength = 0;
						}
					} else if (lastLatch == 0) {
						code += (char) (letter + decodedLength);
						lastLatch = -1;
						decodedLength = 0;
					} else if (lastLatch == 1) {
						// Shift 1 maps 0..14, 15..21 and 22..26 to the characters 33..47, 58..64
						// and 91..95; 27 clears the extra 128.
						if (letter <= 14) {
							code += (char) (letter + 33 + decodedLength);
							decodedLength = 0;
						} else if (letter <= 21) {
							code += (char) (letter + 43 + decodedLength);
							decodedLength = 0;
						} else if (letter <= 26) {
							code += (char) (letter + 69 + decodedLength);
							decodedLength = 0;
						} else if (letter == 27)
							decodedLength = 0;
						else if (letter == 30)
							decodedLength = 128;
						lastLatch = -1;
					} else if (lastLatch == 2) {
						// Shift 2 maps 0 to char 96, 1 to 26 to letters of the other case, and
						// higher values to 123 and above.
						if (letter == 0)
							code += (char) (96 + decodedLength);
						else if (letter <= 26)
							code += (char) (letter + shift - 1 + decodedLength);
						else
							code += (char) (letter + 96 + decodedLength);
						decodedLength = 0;
						lastLatch = -1;
					}
				}
			} else if (current == QrCodeReader.latchAlt) {
				int next = codewords[i];
				// Value 31 returns to mode 0 and drops the rest of the current codeword, and the
				// next loop pass starts at the following codeword.
				int value = next >> 2;
				if (value == 31) {
					current = QrCodeReader.latchNone;
					continue;
				}
				// Values 32 to 63 stand for themselves; 0 to 30 map to 64..94, so 1 gives 'A'.
				code = code + ((value > 31) ? ((char) value) : ((char) (value + 64)));
				value = (next & 0x3) * 16 + (codewords[++i] >> 4);
				if (value == 31) {
					current = QrCodeReader.latchNone;
					continue;
				}
				code = code + ((value > 31) ? ((char) value) : ((char) (value + 64)));
				// i advances inside the group, so together with the loop step each full group
				// consumes exactly three codewords.
				value = (codewords[i] & 0xF) * 4 + (codewords[++i] >> 6);
				if (value == 31) {
					current = QrCodeReader.latchNone;
					continue;
				}
				code = code + ((value > 31) ? ((char) value) : ((char) (value + 64)));
				value = codewords[i] & 0x3F;
				if (value == 31) {
					current = QrCodeReader.latchNone;
					continue;
				}
				code = code + ((value > 31) ? ((char) value) : ((char) (value + 64)));
			} else if (current == QrCodeReader.latchBinary) {
				// The first de-randomized codeword is the length: 0 means every remaining data
				// codeword, and 250 or more combines with the next codeword, e.g. 251 and 4 give 2
				// * 250 + 4 = 504.
				int value = this.networkReference(codewords, i);
				if (value == 0) {
					value = size - i - 1;
				} else if (value >= 250) {
					value = (value - 249) * 250 + this.networkReference(codewords, ++i);
				}
				for (int j = 0; j < value; ++j) {
					int next = this.networkReference(codewords, ++i);
					code += (char) next;
				}
				// After one run the decoder returns to mode 0.
				current = QrCodeReader.latchNone;
			} else {
				if (current != QrCodeReader.latchMixed) {
					continue;
				}
				int value = codewords[i];
				if (value == 254) {
					current = QrCodeReader.latchNone;
					continue;
				}
				value = value * 256 + codewords[++i] - 1;
				// Same unpacking as modes 1 and 2 but with no shifts: 0 to 3 are carriage return,
				// '*', '>' and space, 4 to 13 are digits, and 14 and up are capitals (14 + 51 =
				// 65).
				final int[] array = { value / 40 / 40, value / 40 % 40, value % 40 };

				for (int j = 0; j < 3; j++) {
					int letter = array[j];

					if (letter == 0) {
						code += "\r";
					} else if (letter == 1) {
						code += "*";
					} else if (letter == 2) {
						code += ">";
					} else if (letter == 3) {
						code += " ";
					} else if (letter <= 13) {
						code += (char) (letter + 44);
					} else {
						code += (char) (letter + 51);
					}
				}
			}
		}

		// Either header adds the trailer once at the end.
		if (macroHeader != 0) {
			code += QrCodeReader.specialStrings[0];
		}

		this.decodedText = code;
	}

	// removes the position-dependent randomization of a Base256 codeword
	private int networkReference(int[] codewords, int position) {
		int number = codewords[position];
		// The pattern depends on the 1-based position: position 0 gives 150, so 160 becomes 10 and
		// 100 wraps to 206.
		int pattern = 149 * (position + 1) % 255 + 1;
		if ((number -= pattern) < 0) {
			number += 256;
		}
		return number;
	}

	/**
	 * x is the map row and j the column, starting at row 4, column 0; y numbers codewords from 1.
	 * Each pass sweeps up-right by two, then down-left by two, and places an eight-cell codeword
	 * wherever the anchor cell is still 0. At certain start cells the four special sequences are
	 * inserted, depending on rowCount and columnCount. Building stops once both x and j are past
	 * the matrix.
	 */
	private void buildFunctionPattern(int version) {
		QrCodeReader.moduleCache[version] = new short[this.rowCount][];
		for (int i = 0; i < this.rowCount; ++i) {
			QrCodeReader.moduleCache[version][i] = new short[this.columnCount];
		}

		int j = 0;
		int x = 4;
		int y = 1;
		do {
			if (x == this.rowCount && j == 0)
				placeFinderPattern(version, y++);
			if (x == this.rowCount - 2 && j == 0 && this.columnCount % 4 != 0)
				placeFormatBits(version, y++);
			if (x == this.rowCount - 2 && j == 0 && this.columnCount % 8 == 4)
				placeTimingPattern(version, y++);
			if (x == this.rowCount + 4 && j == 2 && this.columnCount % 8 == 0)
				placeVersionBits(version, y++);
			do {
				if (x < this.rowCount && j >= 0)
					if (QrCodeReader.moduleCache[version][x][j] == 0) {
						placeCodewordBits(version, x, j, y++);
					}
				x -= 2;
				j += 2;
			} while (x >= 0 && j < this.columnCount);
			// Moves one row down and three columns right to start the opposite sweep.
			++x;
			j += 3;

			do {
				if (x >= 0 && j < this.columnCount)
					if (QrCodeReader.moduleCache[version][x][j] == 0) {
						placeCodewordBits(version, x, j, y++);
					}
				x += 2;
				j -= 2;
			} while (x < this.rowCount && j >= 0);
			x += 3;
			++j;
		} while (x < this.rowCount || j < this.columnCount);
		// If the bottom-right cell is still free, it and its diagonal neighbour become 1, which
		// readCodewords skips.
		if (QrCodeReader.moduleCache[version][this.rowCount - 1][this.columnCount - 1] == 0) {
			QrCodeReader.moduleCache[version][this.rowCount - 1][this.columnCount - 1] = 1;
			QrCodeReader.moduleCache[version][this.rowCount - 2][this.columnCount - 2] = 1;
		}

	}

	/**
	 * Wraps cells that fall off the top or left edge. A negative row adds rowCount and shifts the
	 * column by 4 - (rowCount + 4) % 8, e.g. -2 for rowCount 10; a negative column does the same
	 * with columnCount. The largest stored value, 10 * 2178 + 8 = 21788, fits a short.
	 */
	private void setModule(int version, int x, int j, int y, int bit) {
		if (x < 0) {
			x += this.rowCount;
			j += 4 - (this.rowCount + 4) % 8;
		}
		if (j < 0) {
			j += this.columnCount;
			x += 4 - (this.columnCount + 4) % 8;
		}
		QrCodeReader.moduleCache[version][x][j] = (short) (10 * y + bit);
	}

	/**
	 * Places bit 1 at (x-2, j-2) through bit 8 at the anchor (x, j), in a three-by-three shape
	 * missing cell (x-2, j).
	 */
	private void placeCodewordBits(int version, int x, int j, int y) {
		setModule(version, x - 2, j - 2, y, 1);
		setModule(version, x - 2, j - 1, y, 2);
		setModule(version, x - 1, j - 2, y, 3);
		setModule(version, x - 1, j - 1, y, 4);
		setModule(version, x - 1, j, y, 5);
		setModule(version, x, j - 2, y, 6);
		setModule(version, x, j - 1, y, 7);
		setModule(version, x, j, y, 8);
	}

	/**
	 * Codeword y goes to the first three cells of the last row, the last two cells of row 0, and
	 * rows 1 to 3 of the last column.
	 */
	private void placeFinderPattern(int version, int y) {
		setModule(version, this.rowCount - 1, 0, y, 1);
		setModule(version, this.rowCount - 1, 1, y, 2);
		setModule(version, this.rowCount - 1, 2, y, 3);
		setModule(version, 0, this.columnCount - 2, y, 4);
		setModule(version, 0, this.columnCount - 1, y, 5);
		setModule(version, 1, this.columnCount - 1, y, 6);
		setModule(version, 2, this.columnCount - 1, y, 7);
		setModule(version, 3, this.columnCount - 1, y, 8);
	}

	/**
	 * Codeword y goes to the bottom three cells of column 0, the last four cells of row 0, and row
	 * 1 of the last column.
	 */
	private void placeFormatBits(int version, int y) {
		setModule(version, this.rowCount - 3, 0, y, 1);
		setModule(version, this.rowCount - 2, 0, y, 2);
		setModule(version, this.rowCount - 1, 0, y, 3);
		setModule(version, 0, this.columnCount - 4, y, 4);
		setModule(version, 0, this.columnCount - 3, y, 5);
		setModule(version, 0, this.columnCount - 2, y, 6);
		setModule(version, 0, this.columnCount - 1, y, 7);
		setModule(version, 1, this.columnCount - 1, y, 8);
	}

	/**
	 * Codeword y goes to the first three cells of the last row, the last two cells of row 0, and
	 * rows 1 to 3 of the last column.
	 */
	private void placeTimingPattern(int version, int y) {
		setModule(version, this.rowCount - 3, 0, y, 1);
		setModule(version, this.rowCount - 2, 0, y, 2);
		setModule(version, this.rowCount - 1, 0, y, 3);
		setModule(version, 0, this.columnCount - 2, y, 4);
		setModule(version, 0, this.columnCount - 1, y, 5);
		setModule(version, 1, this.columnCount - 1, y, 6);
		setModule(version, 2, this.columnCount - 1, y, 7);
		setModule(version, 3, this.columnCount - 1, y, 8);
	}

	/**
	 * Codeword y goes to both ends of the last row and to the last three cells of rows 0 and 1.
	 */
	private void placeVersionBits(int version, int y) {
		setModule(version, this.rowCount - 1, 0, y, 1);
		setModule(version, this.rowCount - 1, this.columnCount - 1, y, 2);
		setModule(version, 0, this.columnCount - 3, y, 3);
		setModule(version, 0, this.columnCount - 2, y, 4);
		setModule(version, 0, this.columnCount - 1, y, 5);
		setModule(version, 1, this.columnCount - 3, y, 6);
		setModule(version, 1, this.columnCount - 2, y, 7);
		setModule(version, 1, this.columnCount - 1, y, 8);
	}

	/**
	 * Scores each candidate count n for the edge from idx1 to idx2. It samples n evenly spaced
	 * points on a line shifted by about half a module, counts zero pixels at even and odd
	 * positions, and stores 200 * |even - odd| / n. Perfect alternation scores 100: n = 10 with
	 * five even hits and no odd ones. Scanning stops at the first n whose 2n exceeds the edge
	 * length, and the remaining scores stay 0.
	 */
	private int[] computeEdgeScores(int idx1, int idx2, int[] versionOptions) {
		int n;
		int n2;
		int deltaX1;
		int deltaY1;
		int deltaX2;
		int deltaY2;
		int blockScore0;
		int[] scores = new int[versionOptions.length];
		// Corner opposite idx1, wrapped to 0..3; likewise i3 for idx2.
		int i2 = idx1 + 2;
		if (i2 >= 4)
			i2 -= 4;
		int i3 = idx2 + 2;
		if (i3 >= 4)
			i3 -= 4;
		// With mirrored set, the ends move along half diagonals toward the opposite corners;
		// otherwise the half-edge vector is combined with its perpendicular. Dividing by n below
		// leaves roughly half a module.
		if (this.mirrored) {
			deltaX1 = (this.finder.xs[i2] - this.finder.xs[idx1]) / 2;
			deltaY1 = (this.finder.ys[i2] - this.finder.ys[idx1]) / 2;
			deltaX2 = (this.finder.xs[i3] - this.finder.xs[idx2]) / 2;
			deltaY2 = (this.finder.ys[i3] - this.finder.ys[idx2]) / 2;
		} else {
			final int dx = (this.finder.xs[idx1] - this.finder.xs[idx2]) / 2;
			final int dy = (this.finder.ys[idx1] - this.finder.ys[idx2]) / 2;
			deltaX1 = -dx + dy;
			deltaY1 = -dx - dy;
			deltaX2 = dx + dy;
			deltaY2 = -dx + dy;
		}
		int timingLength = distance(idx1, idx2);
		for (int i = 0; i < versionOptions.length; ++i) {
			if (timingLength < versionOptions[i] * 2)
				break;
			int startX = this.finder.xs[idx1] + deltaX1 / versionOptions[i];
			int startY = this.finder.ys[idx1] + deltaY1 / versionOptions[i];
			int endX = this.finder.xs[idx2] + deltaX2 / versionOptions[i];
			int endY = this.finder.ys[idx2] + deltaY2 / versionOptions[i];
			blockScore0 = 0;
			int blockScore1 = 0;
			for (int k = 0; k < versionOptions[i]; ++k) {
				// Points outside the bounds count for neither parity.
				n = startX + (endX - startX) * k / (versionOptions[i] - 1) - this.bounds.left;
				if (n < 0 || n >= this.bounds.width)
					continue;
				n2 = startY + (endY - startY) * k / (versionOptions[i] - 1) - this.bounds.top;
				if (n2 < 0 || n2 >= this.bounds.height)
					continue;
				if (this.pixelGrid[n][n2] != 0)
					continue;
				if (k % 2 == 0) {
					++blockScore0;
					continue;
				}
				++blockScore1;
			}
			scores[i] = 200 * Math.abs(blockScore0 - blockScore1) / versionOptions[i];
		}
		return scores;
	}

	/**
	 * Wraps corner indexes from -1 to 4 into 0 to 3 and returns the truncated Euclidean length in
	 * pixels.
	 */
	private int distance(int idx1, int idx2) {
		if (idx1 < 0) {
			idx1 += 4;
		} else if (idx1 > 3) {
			idx1 -= 4;
		}
		if (idx2 < 0) {
			idx2 += 4;
		} else if (idx2 > 3) {
			idx2 -= 4;
		}
		final int deltaX = this.finder.xs[idx1] - this.finder.xs[idx2];
		final int deltaY = this.finder.ys[idx1] - this.finder.ys[idx2];
		return (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	/**
	 * Returns a size index and sets orientation and blocks. The square path searches all four
	 * edges over the square sizes. The rectangular path gives edges 0 and 2 one candidate set and
	 * edges 1 and 3 the other, depending on whether edge 0-1 is at least as long as edge 1-2.
	 */
	private int detectVersion() {	  
		int version = -1;
		int dw = -1;
		int dh = -1;
		final int[][] scores = new int[4][];
		if (this.mirrored) {
			scores[0] = computeEdgeScores(0, 1, this.defaultSizes);
			scores[1] = computeEdgeScores(1, 2, this.defaultSizes);
			scores[2] = computeEdgeScores(2, 3, this.defaultSizes);
			scores[3] = computeEdgeScores(3, 0, this.defaultSizes);

			int max = -1;
			int best = -1;
			// Strict > keeps the first maximum in edge order, then size order.
			for (int i = 0; i < 4; ++i) {
				for (int j = 0; j < scores[0].length; ++j) {
					if (scores[i][j] > max) {
						max = scores[i][j];
						best = i;
						version = j;
					}
				}
			}

			// Of best's two neighbours, if the following edge scores higher at the chosen size it
			// replaces best; orientation is the chosen edge plus 2, wrapped.
			int count1 = (best != 0) ? (best - 1) : 3;
			int count2 = (best != 3) ? (best + 1) : 0;
			if (scores[count2][version] > scores[count1][version]) {
				this.orientation = count2;
			} else {
				this.orientation = best;
			}
			this.orientation += 2;
			if (this.orientation > 3) {
				this.orientation -= 4;
			}
			// Regions per side: one below index 9, two up to 14, four up to 20, six up to 23.
			if (version < 9) {
				dw = 1;
				dh = 1;
			} else if (version < 15) {
				dw = 2;
				dh = 2;
			} else if (version < 21) {
				dw = 4;
				dh = 4;
			} else if (version < 24) {
				dw = 6;
				dh = 6;
			}
		} else {
			final int dist01 = distance(0, 1);
			final int dist12 = distance(1, 2);
			scores[0] = computeEdgeScores(0, 1, (dist01 >= dist12) ? this.longSizes : this.shortSizes);
			scores[1] = computeEdgeScores(1, 2, (dist01 >= dist12) ? this.shortSizes : this.longSizes);
			scores[2] = computeEdgeScores(2, 3, (dist01 >= dist12) ? this.longSizes : this.shortSizes);
			scores[3] = computeEdgeScores(3, 0, (dist01 >= dist12) ? this.shortSizes : this.longSizes);

			int max = -1;
			int best = -1;
			for (int i = 0; i < 4; ++i) {
				for (int j = 0; j < scores[i].length; ++j) {
					if (scores[i][j] > max) {
						max = scores[i][j];
						best = i;
						version = j;
					}
				}
			}
			// A winning short edge gives the height, and the previous, long edge chooses the
			// width, e.g. 18 against 32 for height 8.
			if (scores[best].length == 3) {

				this.orientation = best + 2;
				if (this.orientation > 3) {
					this.orientation -= 4;
				}
				int count1 = (best != 0) ? (best - 1) : 3;
				if (version == 0) {
					version = ((scores[count1][0] > scores[count1][1]) ? 24 : 25);
				} else if (version == 1) {
					version = ((scores[count1][2] > scores[count1][3]) ? 26 : 27);
				} else if (version == 2) {
					version = ((scores[count1][3] > scores[count1][4]) ? 28 : 29);
				}
			} else {
				// A winning long edge gives the width directly, except 36, where the next edge
				// compares heights 12 and 16.
				this.orientation = best + 3;
				if (this.orientation > 3) {
					this.orientation -= 4;
				}
				int count2 = (best != 3) ? (best + 1) : 0;
				if (version == 0) {
					version = 24;
				} else if (version == 1) {
					version = 25;
				} else if (version == 2) {
					version = 26;
				} else if (version == 3) {
					version = ((scores[count2][1] > scores[count2][2]) ? 27 : 28);
				} else if (version == 4) {
					version = 29;
				}
			}
			// Widths 18 and 26 (indexes 24 and 26) give one region along dw and the others two; dh
			// is always 1 here.
			if (version == 24 || version == 26) {
				dw = 1;
			} else {
				dw = 2;
			}
			dh = 1;
		}
		int version1 = -1;
		int version2 = -1;
		// version1 is the module count along edge 0-1 and version2 along edge 0-3; square sizes
		// use one count for both.
		switch (version) {
		case 24: {
			version1 = 8;
			version2 = 18;
			break;
		}
		case 25: {
			version1 = 8;
			version2 = 32;
			break;
		}
		case 26: {
			version1 = 12;
			version2 = 26;
			break;
		}
		case 27: {
			version1 = 12;
			version2 = 36;
			break;
		}
		case 28: {
			version1 = 16;
			version2 = 36;
			break;
		}
		case 29: {
			version1 = 16;
			version2 = 48;
			break;
		}
		default: {
			version1 = this.defaultSizes[version];
			version2 = this.defaultSizes[version];
			break;
		}
		}
		final double[] versionX = new double[4];
		final double[] versionY = new double[4];
		// Rotates the corners so the one at orientation becomes corner 0.
		for (int i = 0; i < 4; ++i) {
			int idx = this.orientation + i;
			if (idx > 3) {
				idx -= 4;
			}
			versionX[i] = this.finder.xs[idx];
			versionY[i] = this.finder.ys[idx];
		}
		final Point2[][] points = new Point2[dw + 1][];
		for (int i = 0; i < dw + 1; ++i) {
			points[i] = new Point2[dh + 1];
		}
		// Sums one module step along the 0-3 and 3-2 edges in x, and along 0-1 and 1-2 in y, then
		// halves it, giving a half-module diagonal offset added to every grid point.
		final double deltaX = ((versionX[3] - versionX[0]) / version2 + (versionX[2] - versionX[3]) / version1) / 2.0;
		final double deltaY = ((versionY[1] - versionY[0]) / version1 + (versionY[2] - versionY[1]) / version2) / 2.0;
		// Each grid point is where the line joining fraction j/dh of edges 0-1 and 3-2 meets the
		// line joining fraction i2/dw of edges 0-3 and 1-2, from the two-line determinant formula;
		// den is 0 only for parallel lines.
		for (int j = 0; j <= dh; ++j) {
			final double px1 = versionX[0] + (versionX[1] - versionX[0]) * j / dh;
			final double py1 = versionY[0] + (versionY[1] - versionY[0]) * j / dh;
			final double px2 = versionX[3] + (versionX[2] - versionX[3]) * j / dh;
			final double py2 = versionY[3] + (versionY[2] - versionY[3]) * j / dh;
			for (int i2 = 0; i2 <= dw; ++i2) {
				final double px3 = versionX[0] + (versionX[3] - versionX[0]) * i2 / dw;
				final double py3 = versionY[0] + (versionY[3] - versionY[0]) * i2 / dw;
				final double px4 = versionX[1] + (versionX[2] - versionX[1]) * i2 / dw;
				final double py4 = versionY[1] + (versionY[2] - versionY[1]) * i2 / dw;
				final double num2 = (px2 - px1) * (px3 * py4 - px4 * py3) - (px4 - px3) * (px1 * py2 - px2 * py1);
				final double num3 = (py3 - py4) * (px1 * py2 - px2 * py1) - (py1 - py2) * (px3 * py4 - px4 * py3);

				final double den = (px1 - px2) * (py3 - py4) - (py1 - py2) * (px3 - px4);
				points[i2][j] = new Point2(num2 / den + deltaX, num3 / den + deltaY);
			}
		}
		this.blocks = new AlignmentSampler[dw][];
		for (int i = 0; i < blocks.length; ++i) {
			this.blocks[i] = new AlignmentSampler[dh];
		}
		// Corner 0 is point [i2][j], corner 1 is one step in j, corner 2 is diagonal and corner 3
		// is one step in i2; decode depends on this order when it shares corners.
		for (int j = 0; j < dh; ++j) {
			for (int i2 = 0; i2 < dw; ++i2) {
				final Point2[] corners = new Point2[4];
				corners[0] = points[i2][j];
				corners[1] = points[i2][j + 1];
				corners[2] = points[i2 + 1][j + 1];
				corners[3] = points[i2 + 1][j];
				this.blocks[i2][j] = new AlignmentSampler(this, corners, dw, dh, i2, j);
			}
		}
		return version;
	}
  
}
