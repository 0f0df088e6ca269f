package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;

/**
 * A parsed hexadecimal string (&lt;48656C6C6F&gt;), and the hex digit helpers.
 */
@AtalaInternal
public class HexUtil extends PdfObject {
	private byte[] value;

	/**
	 * @param hexDigits the text between the angle brackets; white space is
	 *                  ignored and a missing last digit is taken as 0
	 */
	public HexUtil(String hexDigits) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int high = -1;
		for (int i = 0; i < hexDigits.length(); i++) {
			int digit = Character.digit(hexDigits.charAt(i), 16);
			if (digit < 0)
				continue;
			if (high < 0)
				high = digit;
			else {
				bytes.write((high << 4) | digit);
				high = -1;
			}
		}
		if (high >= 0)
			bytes.write(high << 4);
		value = bytes.toByteArray();
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.BINARY_DATA;
	}

	public final byte[] getValue() {
		return value;
	}

	/**
	 * @return the byte written by two hex digits, or null when one is not a hex
	 *         digit
	 */
	public static Byte hexToByte(char high, char low) {
		int h = Character.digit(high, 16);
		int l = Character.digit(low, 16);
		if (h < 0 || l < 0)
			return null;
		return (byte) ((h << 4) | l);
	}
}
