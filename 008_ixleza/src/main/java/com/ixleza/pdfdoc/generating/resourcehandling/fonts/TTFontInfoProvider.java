/*
 * Reads the naming records of a TrueType file on disk into a FontInfo of species TRUE_TYPE.
 * getInfo returns null instead of throwing when the file is missing, fails to parse, lacks a
 * family name or raises an IOException. It closes the stream on every path once the stream is
 * open.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoProvider;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeParser;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

/**
 * A FontInfoProvider that gets information from TrueType font files. This
 * class parses the ttf fonts using the TrueTypeParser class.
 */
public class TTFontInfoProvider implements FontInfoProvider {

	/**
	 * A subfamily equal to this value is left out when a full name has to be built from the
	 * family.
	 */
	private static final  String defaultSubfamily = decode("");
	

	@Override
	public FontInfo getInfo(final String fontPath) {
		FileImageInputStream fiis = null;
		
		try {
			File file = new File(fontPath);
			if (!file.exists())
				return null;
			
			fiis = new FileImageInputStream(file);
			TrueTypeParser ttp = new TrueTypeParser();
			if (!ttp.parse(fiis))
				return null;
			
			String ffamily = null;
			if (ttp.getFontFamily() != null)
				ffamily = ttp.getFontFamily().value;
			
			String fsub = null;
			if (ttp.getFontSubfamily() != null)
				fsub = ttp.getFontSubfamily().value;
			
			// When there is no full-name record, the full name is built from family and subfamily;
			// for example, family "Serif" with subfamily "Bold" gives "Serif Bold".
			String ffull = null;
			if (ttp.getFontFullName() != null)
				ffull = ttp.getFontFullName().value;
			else if (ffamily != null) {
				if (fsub == null || fsub.equals(defaultSubfamily))
					ffull = ffamily;
				else
					ffull = ffamily + " " + fsub;
			}

			String fpsScript = null;
			if (ttp.getFontPostScriptNameRecord() != null)
				fpsScript = ttp.getFontPostScriptNameRecord().value;
			
			// A font without a family name is skipped even when it has a full-name record.
			if (ffull == null || ffamily == null)
				return null;

			return new FontInfo(ffull, ffamily, fsub, fpsScript, FontSpecies.TRUE_TYPE, fontPath);
		} catch (IOException e) {
			return null;
		} finally {
			// Close failures are ignored, so they cannot replace the value or exception the method
			// is already returning.
			try {
				if (fiis != null)
					fiis.close();
			} catch (IOException e) {
				// eat this
			}
		}
	}

	// Strings are stored XOR-encoded with a five-character key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 119;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
