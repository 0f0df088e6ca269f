/*
 * Buffers every pushed byte, and at end encodes the whole buffer as LZW and pushes the result to
 * the next stage in one call. The encoder keeps its output and a bit buffer in fields shared with
 * writeCode, which packs each code most significant bit first.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes the bytes pushed into it as LZWDecode data (codes of 9 to 12 bits,
 * EarlyChange 1) and pushes them on when it ends.
 */
@AtalaInternal
public class LzwWriteStream extends PushStage {
	private static final int CLEAR = 256;
	private static final int END = 257;
	private ByteArrayOutputStream data = new ByteArrayOutputStream();
	private ByteArrayOutputStream out;
	private int bitBuffer;
	private int bitCount;

	@Override
	protected int onPush(byte[] buff, int index, int count) {
		data.write(buff, index, count);
		// Nothing reaches the next stage until onEnd.
		return 0;
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected long onEnd() {
		byte[] encoded = encode(data.toByteArray());
		try {
			getNext().push(encoded, 0, encoded.length);
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
		return encoded.length;
	}

	private byte[] encode(byte[] input) {
		out = new ByteArrayOutputStream();
		bitBuffer = 0;
		bitCount = 0;
		Map<Long, Integer> table = new HashMap<Long, Integer>();
		int next = 258;
		int width = 9;
		writeCode(CLEAR, width);
		int prefix = -1;
		for (byte b : input) {
			int c = b & 0xFF;
			if (prefix < 0) {
				prefix = c;
				continue;
			}
			// Packs the prefix code and the next byte into one key, the code in the high bits and
			// the byte in the low eight.
			Integer code = table.get(((long) prefix << 8) | c);
			if (code != null) {
				prefix = code;
				continue;
			}
			writeCode(prefix, width);
			table.put(((long) prefix << 8) | c, next++);
			// EarlyChange: the width grows one code before the table needs it
			if (next + 1 > (1 << width) && width < 12)
				width++;
			// When the next free code reaches 4094, a clear code is written and the table, the
			// next code and the width start over.
			if (next == 4094) {
				writeCode(CLEAR, width);
				table.clear();
				next = 258;
				width = 9;
			}
			prefix = c;
		}
		if (prefix >= 0) {
			writeCode(prefix, width);
			next++;
			if (next + 1 > (1 << width) && width < 12)
				width++;
		}
		writeCode(END, width);
		// Pads the final partial byte with zero bits on the right.
		if (bitCount > 0)
			out.write(bitBuffer << (8 - bitCount));
		return out.toByteArray();
	}

	private void writeCode(int code, int width) {
		// For example, the 9-bit code 256 with no bits pending writes the byte 0x80 and leaves one
		// zero bit pending.
		bitBuffer = (bitBuffer << width) | code;
		bitCount += width;
		while (bitCount >= 8) {
			out.write((bitBuffer >>> (bitCount - 8)) & 0xFF);
			bitCount -= 8;
		}
		bitBuffer &= (1 << bitCount) - 1;
	}

	@Override
	protected boolean onReset() {
		data.reset();
		return true;
	}
}
