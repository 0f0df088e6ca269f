package com.fennovex.barcode.barcodescanner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws barcodes for the tests from the symbologies' public specifications, black on white with a
 * quiet zone around them.
 */
final class TestSymbols {
	private TestSymbols() {
	}

	static final int NARROW = 2;
	static final int WIDE = 5;
	static final int QUIET = 30;

	// Code 39: nine elements, bar first, 1 = wide
	private static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%";
	private static final String[] CODE39 = { "000110100", "100100001", "001100001", "101100000", "000110001",
			"100110000", "001110000", "000100101", "100100100", "001100100", "100001001", "001001001",
			"101001000", "000011001", "100011000", "001011000", "000001101", "100001100", "001001100",
			"000011100", "100000011", "001000011", "101000010", "000010011", "100010010", "001010010",
			"000000111", "100000110", "001000110", "000010110", "110000001", "011000001", "111000000",
			"010010001", "110010000", "011010000", "010000101", "110000100", "011000100", "010010100",
			"010101000", "010100010", "010001010", "000101010" };

	// EAN/UPC left hand odd parity (L) digit modules; right hand digits are their complement
	private static final String[] EAN_L = { "0001101", "0011001", "0010011", "0111101", "0100011", "0110001",
			"0101111", "0111011", "0110111", "0001011" };

	// Interleaved 2 of 5: five elements per digit, 1 = wide
	private static final String[] ITF = { "00110", "10001", "01001", "11000", "00101", "10100", "01100", "00011",
			"10010", "01010" };

	// Codabar: seven elements, bar first, 1 = wide
	private static final String CODABAR_CHARS = "0123456789-$:/.+ABCD";
	private static final String[] CODABAR = { "0000011", "0000110", "0001001", "1100000", "0010010", "1000010",
			"0100001", "0100100", "0110000", "1001000", "0001100", "0011000", "1000101", "1010001", "1010100",
			"0010101", "0011010", "0101001", "0001011", "0001110" };

	static BufferedImage code39(String text) {
		List<Integer> widths = new ArrayList<>();
		String s = "*" + text + "*";
		for (int i = 0; i < s.length(); i++) {
			if (i > 0)
				widths.add(NARROW);
			addElements(widths, CODE39[CODE39_CHARS.indexOf(s.charAt(i))]);
		}
		return bars(widths, 60);
	}

	// EAN-13 parity of the six left hand digits (1 = even, G) set by the first digit
	private static final String[] EAN13_PARITY = { "000000", "001011", "001101", "001110", "010011", "011001",
			"011100", "010101", "010110", "011010" };

	/**
	 * EAN-13 (13 digits), UPC-A (12 digits) or EAN-8 (8 digits); the last digit given is the check
	 * digit. The first digit of an EAN-13 is given by the parity of the six digits after it: even
	 * parity (G) digits are the odd parity (L) ones complemented and reversed.
	 */
	static BufferedImage ean(String digits, int module) {
		String parity = "00000000";
		if (digits.length() == 13) {
			parity = EAN13_PARITY[digits.charAt(0) - '0'];
			digits = digits.substring(1);
		}
		int half = digits.length() / 2;
		StringBuilder modules = new StringBuilder("101");
		for (int i = 0; i < half; i++) {
			String l = EAN_L[digits.charAt(i) - '0'];
			modules.append(parity.charAt(i) == '0' ? l : new StringBuilder(complement(l)).reverse());
		}
		modules.append("01010");
		for (int i = half; i < digits.length(); i++)
			modules.append(complement(EAN_L[digits.charAt(i) - '0']));
		modules.append("101");
		List<Integer> widths = new ArrayList<>();
		int i = 0;
		while (i < modules.length()) {
			int j = i;
			while (j < modules.length() && modules.charAt(j) == modules.charAt(i))
				j++;
			widths.add((j - i) * module);
			i = j;
		}
		return bars(widths, 70);
	}

	private static String complement(String modules) {
		return modules.replace('0', 'x').replace('1', '0').replace('x', '1');
	}

	/** The EAN/UPC check digit of the digits before it. */
	static int eanCheckDigit(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++)
			sum += (digits.charAt(digits.length() - 1 - i) - '0') * (i % 2 == 0 ? 3 : 1);
		return (10 - sum % 10) % 10;
	}

	static BufferedImage interleaved2of5(String digits) {
		List<Integer> widths = new ArrayList<>(List.of(NARROW, NARROW, NARROW, NARROW));
		for (int i = 0; i < digits.length(); i += 2) {
			String bars = ITF[digits.charAt(i) - '0'];
			String spaces = ITF[digits.charAt(i + 1) - '0'];
			for (int k = 0; k < 5; k++) {
				widths.add(bars.charAt(k) == '1' ? WIDE : NARROW);
				widths.add(spaces.charAt(k) == '1' ? WIDE : NARROW);
			}
		}
		widths.addAll(List.of(WIDE, NARROW, NARROW));
		return bars(widths, 60);
	}

	static BufferedImage codabar(String text) {
		List<Integer> widths = new ArrayList<>();
		for (int i = 0; i < text.length(); i++) {
			if (i > 0)
				widths.add(NARROW);
			addElements(widths, CODABAR[CODABAR_CHARS.indexOf(text.charAt(i))]);
		}
		return bars(widths, 60);
	}

	private static void addElements(List<Integer> widths, String pattern) {
		for (char c : pattern.toCharArray())
			widths.add(c == '1' ? WIDE : NARROW);
	}

	/** Draws alternating bars and spaces, starting with a bar. */
	private static BufferedImage bars(List<Integer> widths, int height) {
		int width = 2 * QUIET;
		for (int w : widths)
			width += w;
		BufferedImage image = white(width, height + 2 * QUIET);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLACK);
		int x = QUIET;
		for (int i = 0; i < widths.size(); i++) {
			if (i % 2 == 0)
				g.fillRect(x, QUIET, widths.get(i), height);
			x += widths.get(i);
		}
		g.dispose();
		return image;
	}

	static BufferedImage white(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	/** The image turned by a quarter turn clockwise. */
	static BufferedImage quarterTurn(BufferedImage image) {
		BufferedImage turned = new BufferedImage(image.getHeight(), image.getWidth(), image.getType());
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				turned.setRGB(image.getHeight() - 1 - y, x, image.getRGB(x, y));
		return turned;
	}

	// Data Matrix ECC 200 square symbols of one data region (ISO/IEC 16022): size, data and
	// error correction codewords
	private static final int[][] DATA_MATRIX_SIZES = { { 10, 3, 5 }, { 12, 5, 7 }, { 14, 8, 10 }, { 16, 12, 12 },
			{ 18, 18, 14 }, { 20, 22, 18 } };

	/** A Data Matrix ECC 200 symbol of the text (ASCII encodation), drawn with square modules. */
	static BufferedImage dataMatrix(String text, int module) {
		List<Integer> data = new ArrayList<>();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isDigit(c) && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))) {
				data.add(130 + (c - '0') * 10 + (text.charAt(++i) - '0'));
			} else {
				data.add(c + 1);
			}
		}
		return dataMatrix(data, module);
	}

	/** A Data Matrix ECC 200 symbol of the data codewords given, padded, drawn with square modules. */
	static BufferedImage dataMatrix(List<Integer> dataCodewords, int module) {
		List<Integer> data = new ArrayList<>(dataCodewords);
		int[] size = null;
		for (int[] s : DATA_MATRIX_SIZES) {
			if (s[1] >= data.size()) {
				size = s;
				break;
			}
		}
		// padding: 129, then 129 randomized by its position (253-state algorithm)
		for (boolean first = true; data.size() < size[1]; first = false) {
			int pad = 129;
			if (!first) {
				pad = 129 + (149 * (data.size() + 1)) % 253 + 1;
				if (pad > 254)
					pad -= 254;
			}
			data.add(pad);
		}
		int[] codewords = new int[size[1] + size[2]];
		for (int i = 0; i < size[1]; i++)
			codewords[i] = data.get(i);
		int[] ecc = reedSolomon(codewords, size[1], size[2]);
		System.arraycopy(ecc, 0, codewords, size[1], size[2]);

		int n = size[0];
		int[][] placement = place(n - 2, n - 2);
		boolean[][] dark = new boolean[n][n];
		for (int r = 0; r < n; r++) {
			dark[r][0] = true;
			dark[r][n - 1] = r % 2 == 1;
		}
		for (int c = 0; c < n; c++) {
			dark[n - 1][c] = true;
			dark[0][c] = c % 2 == 0;
		}
		for (int r = 0; r < n - 2; r++)
			for (int c = 0; c < n - 2; c++) {
				int v = placement[r][c];
				dark[r + 1][c + 1] = v == 1 || (v > 1 && ((codewords[v / 10 - 1] >> (8 - v % 10)) & 1) == 1);
			}
		int quiet = 4 * module;
		BufferedImage image = white(n * module + 2 * quiet, n * module + 2 * quiet);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLACK);
		for (int r = 0; r < n; r++)
			for (int c = 0; c < n; c++)
				if (dark[r][c])
					g.fillRect(quiet + c * module, quiet + r * module, module, module);
		g.dispose();
		return image;
	}

	// error correction codewords over GF(256) with the prime polynomial 301, generator roots 2^1..2^n
	private static int[] reedSolomon(int[] codewords, int dataCount, int eccCount) {
		int[] exp = new int[255];
		int[] log = new int[256];
		for (int i = 0, v = 1; i < 255; i++) {
			exp[i] = v;
			log[v] = i;
			v <<= 1;
			if (v >= 256)
				v ^= 301;
		}
		int[] generator = new int[eccCount + 1];
		generator[0] = 1;
		for (int i = 1; i <= eccCount; i++) {
			for (int j = i; j >= 1; j--)
				generator[j] = generator[j - 1] ^ (generator[j] == 0 ? 0 : exp[(log[generator[j]] + i) % 255]);
			generator[0] = exp[(log[generator[0]] + i) % 255];
		}
		int[] ecc = new int[eccCount];
		for (int i = 0; i < dataCount; i++) {
			int factor = codewords[i] ^ ecc[0];
			for (int j = 0; j < eccCount; j++) {
				int next = j + 1 < eccCount ? ecc[j + 1] : 0;
				int term = factor == 0 || generator[eccCount - 1 - j] == 0 ? 0
						: exp[(log[factor] + log[generator[eccCount - 1 - j]]) % 255];
				ecc[j] = next ^ term;
			}
		}
		return ecc;
	}

	// module placement of ISO/IEC 16022 annex F: 10 * codeword + bit (1 = most significant), or 1
	// for the fixed dark corner modules
	private static int[][] place(int rows, int cols) {
		int[][] matrix = new int[rows][cols];
		int row = 4;
		int col = 0;
		int chr = 1;
		do {
			if (row == rows && col == 0)
				corner(matrix, chr++, new int[] { rows - 1, 0, rows - 1, 1, rows - 1, 2, 0, cols - 2, 0, cols - 1, 1,
						cols - 1, 2, cols - 1, 3, cols - 1 });
			if (row == rows - 2 && col == 0 && cols % 4 != 0)
				corner(matrix, chr++, new int[] { rows - 3, 0, rows - 2, 0, rows - 1, 0, 0, cols - 4, 0, cols - 3, 0,
						cols - 2, 0, cols - 1, 1, cols - 1 });
			if (row == rows - 2 && col == 0 && cols % 8 == 4)
				corner(matrix, chr++, new int[] { rows - 3, 0, rows - 2, 0, rows - 1, 0, 0, cols - 2, 0, cols - 1, 1,
						cols - 1, 2, cols - 1, 3, cols - 1 });
			if (row == rows + 4 && col == 2 && cols % 8 == 0)
				corner(matrix, chr++, new int[] { rows - 1, 0, rows - 1, cols - 1, 0, cols - 3, 0, cols - 2, 0,
						cols - 1, 1, cols - 3, 1, cols - 2, 1, cols - 1 });
			do {
				if (row < rows && col >= 0 && matrix[row][col] == 0)
					utah(matrix, row, col, chr++);
				row -= 2;
				col += 2;
			} while (row >= 0 && col < cols);
			row += 1;
			col += 3;
			do {
				if (row >= 0 && col < cols && matrix[row][col] == 0)
					utah(matrix, row, col, chr++);
				row += 2;
				col -= 2;
			} while (row < rows && col >= 0);
			row += 3;
			col += 1;
		} while (row < rows || col < cols);
		if (matrix[rows - 1][cols - 1] == 0) {
			matrix[rows - 1][cols - 1] = 1;
			matrix[rows - 2][cols - 2] = 1;
		}
		return matrix;
	}

	private static void utah(int[][] matrix, int row, int col, int chr) {
		corner(matrix, chr, new int[] { row - 2, col - 2, row - 2, col - 1, row - 1, col - 2, row - 1, col - 1, row - 1,
				col, row, col - 2, row, col - 1, row, col });
	}

	// places the 8 bits of one codeword at the (row, column) pairs given
	private static void corner(int[][] matrix, int chr, int[] positions) {
		int rows = matrix.length;
		int cols = matrix[0].length;
		for (int bit = 1; bit <= 8; bit++) {
			int row = positions[2 * bit - 2];
			int col = positions[2 * bit - 1];
			if (row < 0) {
				row += rows;
				col += 4 - ((rows + 4) % 8);
			}
			if (col < 0) {
				col += cols;
				row += 4 - ((cols + 4) % 8);
			}
			matrix[row][col] = 10 * chr + bit;
		}
	}
}
