/*
 * Encodes TIFF field values onto an ImageOutputStream in a chosen byte order, and can also detect
 * the byte order of an existing TIFF input stream. MAC order writes the most significant byte
 * first, and any other order writes the least significant byte first. Multi-byte integers are
 * split with shifts, and 4- and 8-byte values are staged in a shared 8-byte buffer. Rationals,
 * floats and doubles are reduced to these integer writes. The array writes loop over the scalar
 * writes using the instance byte order, which defaults to PC.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.metadata.Rational;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class TiffValueWriter {
	/**
	 * Prefix for the message on an unrecognized byte-order marker; the marker's numeric value is
	 * appended to it.
	 */
	private static final String errorPrefix;

	static {
		char[] chars = "".toCharArray();
		int position = 0;
		// Each character is XORed with a repeating five-value key.
		while (position < chars.length) {
			int key;
			switch (position % 5) {
				case 0: {
					key = 72;
					break;
				}

				case 1: {
					key = 71;
					break;
				}

				case 2: {
					key = 76;
					break;
				}

				case 3: {
					key = 78;
					break;
				}

				default: {
					key = 92;
					break;
				}

			}
			chars[position] = (char) (chars[position] ^ key);
			position += 1;
		}

		errorPrefix = new String(chars).intern();
	}

	/**
	 * Peeks at the first byte of the stream and restores the caller's position afterwards. For a
	 * stream at position 10, it seeks to 0, reads one byte, then seeks back to 10. At position 0
	 * the first seek is skipped and the final seek stays at 0.
	 */
	public static TiffByteOrder getByteOrder(ImageInputStream input) throws IOException {
		if (input == null) {
			throw new IllegalArgumentException();
		}

		long position = 0;
		if (input.getStreamPosition() != 0) {
			position = input.getStreamPosition();
			input.seek(0);
		}

		byte marker = input.readByte();
		input.seek(position);
		// 'I' marks little-endian, 'M' marks big-endian
		if (marker == 73) {
			return TiffByteOrder.PC;
		}

		if (marker == 77) {
			return TiffByteOrder.MAC;
		}

		// Any other first byte is reported with its signed decimal value appended: a byte 0x2A
		// appends 42, and 0xFF appends -1.
		throw new CodecException(errorPrefix + marker);
	}

	private ImageOutputStream stream;
	private TiffByteOrder byteOrder;
	private byte[] buffer;

	/**
	 * A null stream is rejected with IllegalArgumentException; the order defaults to PC.
	 */
	public TiffValueWriter(ImageOutputStream stream) {
		super();
		this.byteOrder = TiffByteOrder.PC;
		this.buffer = new byte[8];
		if (stream == null) {
			throw new IllegalArgumentException();
		}

		this.stream = stream;
	}

	public TiffValueWriter(ImageOutputStream stream, TiffByteOrder byteOrder) {
		this(stream);
		this.byteOrder = byteOrder;
	}

	public final void write(SByte value) throws IOException {
		this.stream.write(value.byteValue());
	}

	public final void write(UByte value) throws IOException {
		this.stream.write(value.byteValue());
	}

	public final void write(SShort value, TiffByteOrder order) throws IOException {
		int bits = value.intValue();
		// For value 0x1234, MAC writes 12 then 34 and PC writes 34 then 12; only the low 16 bits
		// of intValue reach the stream.
		if (order.equals(TiffByteOrder.MAC)) {
			this.stream.writeByte((byte) (bits >> 8));
			this.stream.writeByte((byte) bits);
		} else {
			this.stream.writeByte((byte) bits);
			this.stream.writeByte((byte) (bits >> 8));
		}

	}

	public final void write(SShort value) throws IOException {
		this.write(value, this.byteOrder);
	}

	public final void write(UShort value, TiffByteOrder order) throws IOException {
		int bits = value.intValue();
		if (order.equals(TiffByteOrder.MAC)) {
			this.stream.writeByte((byte) (bits >> 8));
			this.stream.writeByte((byte) bits);
		} else {
			this.stream.writeByte((byte) bits);
			this.stream.writeByte((byte) (bits >> 8));
		}

	}

	public final void write(UShort value) throws IOException {
		this.write(value, this.byteOrder);
	}

	public final void write(SInt value, TiffByteOrder order) throws IOException {
		int bits = value.intValue();
		// Value 0x01020304 goes out as 01 02 03 04 under MAC and as 04 03 02 01 otherwise. Both
		// branches fill buffer positions 0 to 3 and issue one four-byte write.
		if (order.equals(TiffByteOrder.MAC)) {
			this.buffer[0] = (byte) (bits >> 24);
			this.buffer[1] = (byte) (bits >> 16);
			this.buffer[2] = (byte) (bits >> 8);
			this.buffer[3] = (byte) bits;
			this.stream.write(this.buffer, 0, 4);
		} else {
			this.buffer[3] = (byte) (bits >> 24);
			this.buffer[2] = (byte) (bits >> 16);
			this.buffer[1] = (byte) (bits >> 8);
			this.buffer[0] = (byte) bits;
			this.stream.write(this.buffer, 0, 4);
		}

	}

	public final void write(SInt value) throws IOException {
		this.write(value, this.byteOrder);
	}

	public final void write(UInt value, TiffByteOrder order) throws IOException {
		int bits = value.intValue();
		if (order.equals(TiffByteOrder.MAC)) {
			this.buffer[0] = (byte) (bits >> 24);
			this.buffer[1] = (byte) (bits >> 16);
			this.buffer[2] = (byte) (bits >> 8);
			this.buffer[3] = (byte) bits;
			this.stream.write(this.buffer, 0, 4);
		} else {
			this.buffer[3] = (byte) (bits >> 24);
			this.buffer[2] = (byte) (bits >> 16);
			this.buffer[1] = (byte) (bits >> 8);
			this.buffer[0] = (byte) bits;
			this.stream.write(this.buffer, 0, 4);
		}

	}

	public final void write(UInt value) throws IOException {
		this.write(value, this.byteOrder);
	}

	/**
	 * Writes the numerator and then the denominator, each as a four-byte SInt in the given order,
	 * so every rational write emits eight bytes.
	 */
	private final void writeRational(Rational rational, TiffByteOrder order) throws IOException {
		SInt part = new SInt(rational.getNumerator());
		this.write(part, order);
		part = new SInt(rational.getDenominator());
		this.write(part, order);
	}

	public final void write(SRat value, TiffByteOrder order) throws IOException {
		Rational rational = value.toRational();
		this.writeRational(rational, order);
	}

	/**
	 * Uses the instance byte order at the time of the call.
	 */
	public final void write(SRat value) throws IOException {
		Rational rational = value.toRational();
		this.writeRational(rational, this.byteOrder);
	}

	public final void write(URat value, TiffByteOrder order) throws IOException {
		Rational rational = value.toRational();
		this.writeRational(rational, order);
	}

	public final void write(URat value) throws IOException {
		Rational rational = value.toRational();
		this.writeRational(rational, this.byteOrder);
	}

	public final void write(SingleF value, TiffByteOrder order) throws IOException {
		// The raw bit pattern is written as a four-byte integer, so 1.0f (0x3F800000) becomes 00
		// 00 80 3F under PC. Raw bits keep NaN payloads unchanged.
		int bits = Float.floatToRawIntBits(value.floatValue());
		SInt raw = new SInt(bits);
		this.write(raw, order);
	}

	public final void write(SingleF value) throws IOException {
		this.write(value, this.byteOrder);
	}

	/**
	 * Splits a 64-bit value into eight bytes through the shared buffer. Under MAC, buffer[0] gets
	 * the top byte; otherwise buffer[0] gets the low byte.
	 */
	public final void write(long value, TiffByteOrder order) throws IOException {
		if (order.equals(TiffByteOrder.MAC)) {
			this.buffer[0] = (byte) (value >> 56);
			this.buffer[1] = (byte) (value >> 48);
			this.buffer[2] = (byte) (value >> 40);
			this.buffer[3] = (byte) (value >> 32);
			this.buffer[4] = (byte) (value >> 24);
			this.buffer[5] = (byte) (value >> 16);
			this.buffer[6] = (byte) (value >> 8);
			this.buffer[7] = (byte) value;
			this.stream.write(this.buffer, 0, 8);
		} else {
			this.buffer[7] = (byte) (value >> 56);
			this.buffer[6] = (byte) (value >> 48);
			this.buffer[5] = (byte) (value >> 40);
			this.buffer[4] = (byte) (value >> 32);
			this.buffer[3] = (byte) (value >> 24);
			this.buffer[2] = (byte) (value >> 16);
			this.buffer[1] = (byte) (value >> 8);
			this.buffer[0] = (byte) value;
			this.stream.write(this.buffer, 0, 8);
		}

	}

	public final void write(long value) throws IOException {
		this.write(value, this.byteOrder);
	}

	public final void write(DoubleF value, TiffByteOrder order) throws IOException {
		// The double's raw bits go through the long overload, so 1.0 (0x3FF0000000000000) is
		// written as 3F F0 followed by six zero bytes under MAC.
		long bits = Double.doubleToRawLongBits(value.doubleValue());
		this.write(bits, order);
	}

	public final void write(DoubleF value) throws IOException {
		this.write(value, this.byteOrder);
	}

	/**
	 * These array writes have no order parameter and use the instance byte order, writing elements
	 * offset through offset + count - 1 in turn.
	 */
	public final void write(SShortArray array, int offset, int count) throws IOException {
		for (int index = 0; index < count; index += 1) {
			this.write(array.getAt(offset + index), this.byteOrder);
		}

	}

	public final void write(UShortArray array, int offset, int count) throws IOException {
		for (int index = 0; index < count; index += 1) {
			this.write(array.getAt(offset + index), this.byteOrder);
		}

	}

	public final void write(SIntArray array, int offset, int count) throws IOException {
		for (int index = 0; index < count; index += 1) {
			this.write(array.getAt(offset + index), this.byteOrder);
		}

	}

	public final void write(UIntArray array, int offset, int count) throws IOException {
		for (int index = 0; index < count; index += 1) {
			this.write(array.getAt(offset + index), this.byteOrder);
		}

	}

	/**
	 * Byte arrays go to the stream in one call, straight from the backing storage; byte order does
	 * not apply.
	 */
	public final void write(UByteArray array, int offset, int count) throws IOException {
		byte[] bytes = array.getBytes();
		this.stream.write(bytes, offset, count);
	}

	public final void write(SByteArray array, int offset, int count) throws IOException {
		byte[] bytes = array.getBytes();
		this.stream.write(bytes, offset, count);
	}

	public final void write(SRatArray array, int offset, int count) throws IOException {
		for (int index = 0; index < count; index += 1) {
			this.write(array.getAt(offset + index), this.byteOrder);
		}

	}

	public final void write(URatArray array, int offset, int count) throws IOException {
		for (int index = 0; index < count; index += 1) {
			this.write(array.getAt(offset + index), this.byteOrder);
		}

	}

	public final void write(SingleFArray array, int offset, int count) throws IOException {
		for (int index = 0; index < count; index += 1) {
			this.write(array.getAt(offset + index), this.byteOrder);
		}

	}

	public final void write(DoubleFArray array, int offset, int count) throws IOException {
		for (int index = 0; index < count; index += 1) {
			this.write(array.getAt(offset + index), this.byteOrder);
		}

	}

	public final ImageOutputStream getStream() {
		return this.stream;
	}

	/**
	 * Replaces the target stream while keeping the byte order and buffer; null is rejected just as
	 * in the constructor.
	 */
	public final void setStream(ImageOutputStream stream) {
		if (stream == null) {
			throw new IllegalArgumentException();
		}

		this.stream = stream;
	}

	public final TiffByteOrder getByteOrder() {
		return this.byteOrder;
	}

	public final void setByteOrder(TiffByteOrder byteOrder) {
		this.byteOrder = byteOrder;
	}

}
