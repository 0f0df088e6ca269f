/*
 * Stores an unsigned number of up to 104 bits as one 0/1 int per bit, with the least significant
 * bit at index 0, and does arithmetic on it without changing this object. Multiplication is
 * shift-and-add built on shiftXor, divide does long division by an int, and the reader methods
 * pack low bits into numbers or run an 11-bit CRC over the bits.
 */
package com.fennovex.barcodereader.inner;

public class BitPolynomial {

	private static int BIT_LENGTH = 104;
	private int bits[];

	public BitPolynomial() {
		bits = new int[BIT_LENGTH];
	}

	/**
	 * Above bit 31 every bit copies the sign bit, because >>= is an arithmetic shift, so a
	 * negative value fills the upper bits with ones.
	 */
	public BitPolynomial(int value) {

		bits = new int[BIT_LENGTH];

		for (int i = 0; i < BIT_LENGTH; i++) {
			bits[i] = (value & 1);
			value >>= 1;
		}
	}

	public BitPolynomial(BitPolynomial p) {
		bits = new int[BIT_LENGTH];
		System.arraycopy(p.bits, 0, bits, 0, BIT_LENGTH);
	}

	/**
	 * Adds p shifted left by shift to this, bit by bit with a carry, so 3 + (1 << 1) gives 5; bits
	 * past index 103 and a final carry are dropped.
	 */
	public BitPolynomial shiftXor(BitPolynomial p, int shift) {

		int carry = 0;
		int v = 0;
		BitPolynomial nbp = new BitPolynomial();

		for (int i = 0; i < BIT_LENGTH; i++) {
			int np = i - shift;
			v = bits[i] + carry;

			if (np >= 0) {
				v += p.bits[np];
			}

			if (v == 2 || v == 3) {
				v -= 2;
				carry = 1;
			} else
				carry = 0;

			nbp.bits[i] = v;
		}
		return nbp;
	}

	public BitPolynomial multiply(BitPolynomial p) {

		BitPolynomial res = new BitPolynomial();

		for (int i = 0; i < BIT_LENGTH; i++) {
			if (bits[i] != 0) {
				res = res.shiftXor(p, i);
			}
		}
		return res;
	}

	/**
	 * Long division returning {quotient, remainder}. l is the divisor's bit length plus one (5
	 * gives 4), so an l-bit window sliding down from the top can hold any partial remainder. Each
	 * step doubles Q; when the window reaches divisor, it subtracts divisor, sets Q's low bit and
	 * writes the difference back.
	 */
	public BitPolynomial[] divide(int divisor) {

		int l = 0;
		int k = divisor;

		while (k != 0) {
			l++;
			k >>= 1;
		}

		l++;

		BitPolynomial r = new BitPolynomial(this);
		BitPolynomial Q = new BitPolynomial();

		int invisor = divisor;

		int R = 0;
		BitPolynomial xn = new BitPolynomial(2);

		for (int i = BIT_LENGTH; i >= l; i--) {

			R = 0;
			k = 1;

			for (int j = 0; j < l; j++) {
				if (r.bits[i - l + j] != 0)
					R += k;
				k <<= 1;
			}

			Q = Q.multiply(xn);

			if (R >= invisor) {
				R -= invisor;
				Q.bits[0] = 1;
				k = R;
				for (int j = 0; j < l; j++) {
					if ((k & 1) != 0)
						r.bits[i - l + j] = 1;
					else
						r.bits[i - l + j] = 0;
					k >>= 1;
				}
			}
		}

		BitPolynomial[] pl = new BitPolynomial[2];
		pl[0] = Q;
		pl[1] = new BitPolynomial(R);
		return pl;
	}

	public int lowNibble() {

		int res = 0;
		int k = 1;

		for (int i = 0; i < 4; i++) {
			if (bits[i] != 0)
				res += k;
			k <<= 1;
		}
		return res;
	}

	public long toLong(int count) {

		long res = 0;
		long k = 1;

		for (int i = 0; i < count; i++) {
			if (bits[i] != 0)
				res += k;
			k <<= 1;
		}
		return res;
	}

	/**
	 * Packs the bits into 13 bytes, top byte first, then runs an 11-bit CRC over 102 of them, with
	 * generator 3893 and start value 2047. It takes the low 6 bits of the first byte, then 8 bits
	 * from each other byte, and each step tests bit 10 of the register XOR the data.
	 */
	public boolean isValidCheck(int checksum) {

		int k = 1;
		int m = 0;
		int[] bytes = new int[13];

		for (int i = BIT_LENGTH; i > 0; i -= 8) {
			k = 0;
			int q = 1;

			for (int j = 0; j < 8; j++) {
				if (bits[i - 8 + j] != 0)
					k += q;
				q <<= 1;
			}
			bytes[m++] = k;
		}

		int a = 0;

		int bcl = 2047;

		int bcg = 3893;

		k = bytes[0] << 5;

		for (a = 2; a < 8; a++) {
			if (((bcl ^ k) & 1024) != 0)
				bcl = (bcl << 1) ^ bcg;
			else
				bcl <<= 1;
			bcl = bcl & 2047;
			k <<= 1;

		}

		int i = 1;

		while (i < 13) {

			a = 0;
			k = bytes[i] << 3;

			while (a < 8) {

				if (((bcl ^ k) & 1024) != 0)
					bcl = (bcl << 1) ^ bcg;
				else
					bcl <<= 1;
				bcl = bcl & 2047;
				k <<= 1;
				a++;
			}
			i++;
		}

		if (bcl == checksum) {
			return true;
		}

		return false;
	}
}
