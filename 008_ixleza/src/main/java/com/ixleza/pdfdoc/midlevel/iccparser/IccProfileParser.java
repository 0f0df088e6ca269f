package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.imaging.colormanagement.support.ICCProfileHeader;
import com.ixleza.pdfdoc.midlevel.truetypeparser.StreamValueReader;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

@AtalaInternal
public class IccProfileParser {
	private ICCProfileHeader header;
	private String lastError;

	private static final String[] messages = { decode(""), decode(""), decode(""),
			decode(""), decode("\u0002?8r") }; // acsp

	private static final String[] supportedDeviceClasses = { decode("\u0010?%p"), decode("\u000e2?p"),
			decode("\u0013.?p"), decode("\u000f5%i"), decode("\u0010,*a"), decode("\u0002>8v"), decode("\r1(n") }; // scnr, mntr, prtr, link, spac, abst, nmcl

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 2;
				break;
			default:
				key = 116;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public boolean parse(ImageInputStream icc) throws IOException {
		reset();

		this.header = ICCProfileHeader.fromStream(icc);
		if (this.header == null) {
			lastError = messages[0];
			return false;
		}

		String[] message = new String[1];
		message[0] = "";
		if (!validateHeader(message)) {
			lastError = message[0];
			return false;
		}
		return true;
	}

	private void reset() {
		lastError = "";
		header = null;
	}

	private static boolean isKnownDeviceClass(String deviceClass) {
		for (String cp : supportedDeviceClasses) {
			if (deviceClass.equals(cp)) {
				return true;
			}
		}
		return false;
	}

	private boolean validateHeader(String[] message) {
		if (header == null) {
			message[0] = messages[2];
			return false;
		}

		if (!isKnownDeviceClass(header.deviceClass)) {
			return false;
		}

		if (!header.magic.equals(messages[4])) {
			message[0] = messages[3] + header.magic;
			return false;
		}

		if ((header.renderingIntent & 0xFFFF) > 3) {
			message[0] = messages[1] + header.renderingIntent;
			return false;
		}
		return true;
	}

	public final ICCProfileHeader getHeader() {
		return header;
	}

	public final String getLastError() {
		return lastError;
	}

	public static String stringFromTag(int tag) {
		char[] literal = new char[4];
		literal[3] = (char) (tag & 0xFF);
		tag >>= 8;
		literal[2] = (char) (tag & 0xFF);
		tag >>= 8;
		literal[1] = (char) (tag & 0xFF);
		tag >>= 8;
		literal[0] = (char) (tag & 0xFF);
		return new String(literal, 0, literal.length);
	}

	public static boolean readDate(ImageInputStream icc, DateTime[] result)
			throws IOException {
		short[] shortOut = new short[1];

		result[0] = new DateTime(0L);
		if (!StreamValueReader.read(icc, shortOut)) {
			return false;
		}
		short year = shortOut[0];

		if (!StreamValueReader.read(icc, shortOut)) {
			return false;
		}
		short month = shortOut[0];

		if (!StreamValueReader.read(icc, shortOut)) {
			return false;
		}
		short day = shortOut[0];

		if (!StreamValueReader.read(icc, shortOut)) {
			return false;
		}
		short hour = shortOut[0];

		if (!StreamValueReader.read(icc, shortOut)) {
			return false;
		}
		short minute = shortOut[0];

		if (!StreamValueReader.read(icc, shortOut)) {
			return false;
		}
		short second = shortOut[0];

		try {
			result[0] = new DateTime(year, month, day, hour, minute, second);
		} catch (IllegalArgumentException ex) {
			return false;
		}
		return true;
	}
}
