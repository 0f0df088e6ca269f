/*
 * Decodes TIFF field values from an ImageInputStream into holder objects that the caller supplies.
 * Each scalar read pulls a fixed number of bytes (2, 4 or 8) into one 8-byte buffer. It then hands
 * them to the holder type's static fromBytes together with a byte order. Array reads loop over the
 * scalar reads and store each decoded value with setAt. Overloads without an order argument use
 * the instance byte order, which starts as PC and can be changed with setByteOrder. The read
 * methods in this class report a short read by returning -1 instead of throwing, and throwOnEOF
 * turns that result into a CodecException.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecException;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class TiffValueReader {
	/**
	 * Holds two messages built once at class load: index 0 is used by throwOnEOF and index 1 by
	 * the constructor when the stream is null.
	 */
	private static final String[] errorMessages;

	static {
		String[] messages = new String[2];
		String[] encoded = { "", "" };
		for (int index = 0; index < encoded.length; index += 1) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			// Each character is XORed with a repeating five-value key.
			while (position < chars.length) {
				int key;
				switch (position % 5) {
					case 0: {
						key = 99;
						break;
					}

					case 1: {
						key = 72;
						break;
					}

					case 2: {
						key = 121;
						break;
					}

					case 3: {
						key = 59;
						break;
					}

					default: {
						key = 51;
						break;
					}

				}
				// XOR with the same key is its own inverse, so each stored character maps back to
				// its plain form in place.
				chars[position] = (char) (chars[position] ^ key);
				position += 1;
			}

			// Interning lets each decoded message share the string pool entry of any equal string.
			messages[index] = new String(chars).intern();
		}

		errorMessages = messages;
	}

	private ImageInputStream stream;
	private TiffByteOrder byteOrder;
	/**
	 * Scratch space sized for the widest scalar (rationals, doubles and SLong take 8 bytes). Every
	 * scalar read overwrites its first 2, 4 or 8 bytes, so the contents only reflect the most
	 * recent read.
	 */
	private byte[] buffer;

	/**
	 * Byte order and buffer are set before the null check, but a null stream still aborts
	 * construction with IllegalArgumentException, so no constructed reader holds a null stream.
	 */
	public TiffValueReader(ImageInputStream stream) {
		super();
		this.byteOrder = TiffByteOrder.PC;
		this.buffer = new byte[8];
		if (stream == null) {
			throw new IllegalArgumentException(errorMessages[1]);
		}

		this.stream = stream;
	}

	/**
	 * Runs the one-argument constructor for the null check, then replaces the default PC order
	 * with the given one.
	 */
	public TiffValueReader(ImageInputStream stream, TiffByteOrder byteOrder) {
		this(stream);
		this.byteOrder = byteOrder;
	}

	public final ImageInputStream getStream() {
		return this.stream;
	}

	/**
	 * Passes through ImageInputStream.read, which gives the next byte as 0 to 255, or -1 at end of
	 * stream; byte order does not apply to a single byte.
	 */
	public final int readByte() throws IOException {
		int value = this.stream.read();
		return value;
	}

	public final int read(SShort value, TiffByteOrder order) throws IOException {
		// Requests exactly two bytes. Any other count, including a partial read, yields -1 and
		// leaves the holder untouched; otherwise fromBytes fills it and 2 is returned.
		int read = this.stream.read(this.buffer, 0, 2);
		if (read != 2) {
			return -1;
		}

		SShort.fromBytes(value, this.buffer, 0, read, order);
		return read;
	}

	/**
	 * Same as the two-argument form, using the reader's current byte order.
	 */
	public final int read(SShort value) throws IOException {
		return this.read(value, this.byteOrder);
	}

	public final int read(UShort value, TiffByteOrder order) throws IOException {
		int read = this.stream.read(this.buffer, 0, 2);
		if (read != 2) {
			return -1;
		}

		UShort.fromBytes(value, this.buffer, 0, read, order);
		return read;
	}

	public final int read(UShort value) throws IOException {
		return this.read(value, this.byteOrder);
	}

	public final int read(SInt value, TiffByteOrder order) throws IOException {
		// Four bytes are requested, so a successful call returns 4 and anything shorter returns
		// -1.
		int read = this.stream.read(this.buffer, 0, 4);
		if (read != 4) {
			return -1;
		}

		SInt.fromBytes(value, this.buffer, 0, read, order);
		return read;
	}

	public final int read(SInt value) throws IOException {
		return this.read(value, this.byteOrder);
	}

	public final int read(UInt value, TiffByteOrder order) throws IOException {
		// UInt takes the same four bytes as SInt; how they are interpreted is left to
		// UInt.fromBytes.
		int read = this.stream.read(this.buffer, 0, 4);
		if (read != 4) {
			return -1;
		}

		UInt.fromBytes(value, this.buffer, 0, read, order);
		return read;
	}

	public final int read(UInt value) throws IOException {
		return this.read(value, this.byteOrder);
	}

	public final int read(SRat value, TiffByteOrder order) throws IOException {
		// A rational occupies eight bytes, and the whole block goes to fromBytes at once, so
		// splitting it into two parts happens there.
		int read = this.stream.read(this.buffer, 0, 8);
		if (read != 8) {
			return -1;
		}

		SRat.fromBytes(value, this.buffer, 0, read, order);
		return read;
	}

	public final int read(SRat value) throws IOException {
		return this.read(value, this.byteOrder);
	}

	public final int read(URat value, TiffByteOrder order) throws IOException {
		int read = this.stream.read(this.buffer, 0, 8);
		if (read != 8) {
			return -1;
		}

		URat.fromBytes(value, this.buffer, 0, read, order);
		return read;
	}

	public final int read(URat value) throws IOException {
		return this.read(value, this.byteOrder);
	}

	public final int read(SingleF value, TiffByteOrder order) throws IOException {
		int read = this.stream.read(this.buffer, 0, 4);
		if (read != 4) {
			return -1;
		}

		SingleF.fromBytes(value, this.buffer, 0, read, order);
		return read;
	}

	public final int read(SingleF value) throws IOException {
		return this.read(value, this.byteOrder);
	}

	public final int read(DoubleF value, TiffByteOrder order) throws IOException {
		int read = this.stream.read(this.buffer, 0, 8);
		if (read != 8) {
			return -1;
		}

		DoubleF.fromBytes(value, this.buffer, 0, read, order);
		return read;
	}

	public final int read(DoubleF value) throws IOException {
		return this.read(value, this.byteOrder);
	}

	public final int read(SLong value, TiffByteOrder order) throws IOException {
		// SLong uses the full eight-byte buffer.
		int read = this.stream.read(this.buffer, 0, 8);
		if (read != 8) {
			return -1;
		}

		SLong.fromBytes(value, this.buffer, 0, read, order);
		return read;
	}

	public final int read(SLong value) throws IOException {
		return this.read(value, this.byteOrder);
	}

	/**
	 * Bytes go straight into the array's backing storage from getBytes, with no byte-order
	 * handling; offset and count index that storage. -1 is returned unless exactly count bytes
	 * arrive, even though some bytes may already have been stored.
	 */
	public final int read(SByteArray array, int offset, int count) throws IOException {
		byte[] bytes = array.getBytes();
		int read = this.stream.read(bytes, offset, count);
		if (read != count) {
			return -1;
		}

		return read;
	}

	/**
	 * Fills the whole array starting at index 0.
	 */
	public final int read(SByteArray array) throws IOException {
		return this.read(array, 0, array.length());
	}

	public final int read(UByteArray array, int offset, int count) throws IOException {
		byte[] bytes = array.getBytes();
		int read = this.stream.read(bytes, offset, count);
		if (read != count) {
			return -1;
		}

		return read;
	}

	public final int read(UByteArray array) throws IOException {
		return this.read(array, 0, array.length());
	}

	/**
	 * Reuses one SShort holder for every element; each iteration reads two bytes and stores the
	 * value at offset + index. The result is a byte total, so count 3 gives 6. On the first short
	 * read it returns -1, and the elements before it stay written.
	 */
	public final int read(SShortArray array, int offset, int count, TiffByteOrder order) throws IOException {
		int total = 0;
		SShort value = new SShort();
		for (int index = 0; index < count; index += 1) {
			int read = this.read(value, order);
			if (read < 0) {
				return -1;
			}

			array.setAt(index + offset, value);
			total += read;
		}

		return total;
	}

	public final int read(SShortArray array, int offset, int count) throws IOException {
		return this.read(array, offset, count, this.byteOrder);
	}

	/**
	 * Reads array.length() elements from index 0 with the current order.
	 */
	public final int read(SShortArray array) throws IOException {
		return this.read(array, 0, array.length(), this.byteOrder);
	}

	/**
	 * Same loop with a UShort holder, two bytes per element.
	 */
	public final int read(UShortArray array, int offset, int count, TiffByteOrder order) throws IOException {
		int total = 0;
		UShort value = new UShort();
		for (int index = 0; index < count; index += 1) {
			int read = this.read(value, order);
			if (read < 0) {
				return -1;
			}

			array.setAt(index + offset, value);
			total += read;
		}

		return total;
	}

	public final int read(UShortArray array, int offset, int count) throws IOException {
		return this.read(array, offset, count, this.byteOrder);
	}

	public final int read(UShortArray array) throws IOException {
		return this.read(array, 0, array.length(), this.byteOrder);
	}

	public final int read(SIntArray array, int offset, int count, TiffByteOrder order) throws IOException {
		int total = 0;
		SInt value = new SInt();
		for (int index = 0; index < count; index += 1) {
			int read = this.read(value, order);
			if (read < 0) {
				return -1;
			}

			array.setAt(index + offset, value);
			total += read;
		}

		return total;
	}

	public final int read(SIntArray array, int offset, int count) throws IOException {
		return this.read(array, offset, count, this.byteOrder);
	}

	public final int read(SIntArray array) throws IOException {
		return this.read(array, 0, array.length(), this.byteOrder);
	}

	public final int read(UIntArray array, int offset, int count, TiffByteOrder order) throws IOException {
		int total = 0;
		UInt value = new UInt();
		for (int index = 0; index < count; index += 1) {
			int read = this.read(value, order);
			if (read < 0) {
				return -1;
			}

			array.setAt(index + offset, value);
			total += read;
		}

		return total;
	}

	public final int read(UIntArray array, int offset, int count) throws IOException {
		return this.read(array, offset, count, this.byteOrder);
	}

	public final int read(UIntArray array) throws IOException {
		return this.read(array, 0, array.length(), this.byteOrder);
	}

	/**
	 * Each SRat element consumes eight bytes, so a complete read of count elements returns 8 *
	 * count.
	 */
	public final int read(SRatArray array, int offset, int count, TiffByteOrder order) throws IOException {
		int total = 0;
		SRat value = new SRat();
		for (int index = 0; index < count; index += 1) {
			int read = this.read(value, order);
			if (read < 0) {
				return -1;
			}

			array.setAt(index + offset, value);
			total += read;
		}

		return total;
	}

	public final int read(SRatArray array, int offset, int count) throws IOException {
		return this.read(array, offset, count, this.byteOrder);
	}

	public final int read(SRatArray array) throws IOException {
		return this.read(array, 0, array.length(), this.byteOrder);
	}

	public final int read(URatArray array, int offset, int count, TiffByteOrder order) throws IOException {
		int total = 0;
		URat value = new URat();
		for (int index = 0; index < count; index += 1) {
			int read = this.read(value, order);
			if (read < 0) {
				return -1;
			}

			array.setAt(index + offset, value);
			total += read;
		}

		return total;
	}

	public final int read(URatArray array, int offset, int count) throws IOException {
		return this.read(array, offset, count, this.byteOrder);
	}

	public final int read(URatArray array) throws IOException {
		return this.read(array, 0, array.length(), this.byteOrder);
	}

	public final int read(SingleFArray array, int offset, int count, TiffByteOrder order)
			throws IOException {
		int total = 0;
		SingleF value = new SingleF();
		for (int index = 0; index < count; index += 1) {
			int read = this.read(value, order);
			if (read < 0) {
				return -1;
			}

			array.setAt(index + offset, value);
			total += read;
		}

		return total;
	}

	public final int read(SingleFArray array, int offset, int count) throws IOException {
		return this.read(array, offset, count, this.byteOrder);
	}

	public final int read(SingleFArray array) throws IOException {
		return this.read(array, 0, array.length(), this.byteOrder);
	}

	public final int read(DoubleFArray array, int offset, int count, TiffByteOrder order)
			throws IOException {
		int total = 0;
		DoubleF value = new DoubleF();
		for (int index = 0; index < count; index += 1) {
			int read = this.read(value, order);
			if (read < 0) {
				return -1;
			}

			array.setAt(index + offset, value);
			total += read;
		}

		return total;
	}

	public final int read(DoubleFArray array, int offset, int count) throws IOException {
		return this.read(array, offset, count, this.byteOrder);
	}

	public final int read(DoubleFArray array) throws IOException {
		return this.read(array, 0, array.length(), this.byteOrder);
	}

	public final TiffByteOrder getByteOrder() {
		return this.byteOrder;
	}

	/**
	 * Affects only the overloads called afterwards without an explicit order.
	 */
	public final void setByteOrder(TiffByteOrder byteOrder) {
		this.byteOrder = byteOrder;
	}

	/**
	 * Callers pass the result of a read method here. Any negative value, which is how these read
	 * methods report a short read, becomes a CodecException carrying errorMessages[0].
	 */
	public static void throwOnEOF(int read) throws CodecException {
		if (read < 0) {
			throw new CodecException(errorMessages[0]);
		}

	}

}
