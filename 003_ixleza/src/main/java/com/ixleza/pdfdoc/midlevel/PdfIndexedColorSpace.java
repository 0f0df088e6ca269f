/*
 * Writes a PDF indexed color space array with four parts: a name taken from the decoded string
 * table, the base color space, the highest palette index, and a hex string with one color-table
 * entry per palette color. The base is the attached ICC-based color space, written by reference,
 * when one is set; otherwise it is a name from the table. The ICC profile's color space also
 * decides how many bytes each table entry takes (1, 3 or 4). `buildColorTableData` converts each
 * palette color to that layout. The string table is filled once by the static initializer, before
 * any instance writes.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/** An indexed color space backed by a palette */
class PdfIndexedColorSpace extends PdfObjectWriter
{		
	/**
	 * Source of both the entry count and the colors written into the table.
	 */
	Palette palette;
	/**
	 * Null means no ICC base; the table is then built as 3-byte RGB entries.
	 */
	PdfIccBasedColorSpace iccProfile;
	/**
	 * Final and assigned only in the constructor.
	 */
	final PdfImage owner;

	/** Create a new indexed color space */
	public PdfIndexedColorSpace(PdfImage owner, Palette palette)
	{
		this.owner = owner;
		this.palette = palette;
	}

	/** Write the indexed color space array to the stream */
	public void toStream(PdfReference stream, PdfDocumentWriter context)
	{
		try
		{
			// When the document writer holds a reference for this object, the array is framed as a
			// referenced definition; the matching end call below uses the same test, so begin and
			// end stay paired.
			if (context.hasReference(this))
			{
				writeReferenceDefinitionBegin(this, stream, context);
			}

			context.getWriter().println("[");
			context.getWriter().indent();

			writeName(strings[7], stream, context);

			context.getWriter().println();

			// The base color space
			if (iccProfile != null)
			{
				// Written by reference, so the ICC color space is emitted as its own object rather
				// than inline.
				writeReferencedObject(iccProfile, stream, context);
			}
			else
			{	
				// Reached only when `iccProfile` is null, so the name written here comes from
				// `strings[3]`.
				String spaceToWrite = "";
				if (iccProfile == null || iccProfile.getColorProfile() == null)
				{
					spaceToWrite = strings[3];
				}
				else
				{
					ColorSpace colorSpace = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
					switch (colorSpace)
					{
						case GRAY:
							spaceToWrite = strings[2];
							break;
						case RGB:
							spaceToWrite = strings[4];
							break;
						case CMYK:
							spaceToWrite = strings[5];
							break;
						default:
							throw new IllegalArgumentException(strings[8] +
									colorSpace.toColorSpaceString());
					}
				}
				writeName(spaceToWrite, stream, context);
			}

			context.getWriter().println();
			// The highest valid index, not the count: a 16-color palette writes 15.
			intWriter(palette.getColors() - 1, stream, context, new PdfProperty2());
			context.getWriter().println();

			// Emits the table as a hex string after the index, completing the array's elements
			// before it is closed.
			writeColorTableStream(stream, context);

			context.getWriter().printlnExdent("]");

			if (context.hasReference(this))
			{	
				writeReferenceDefinitionEnd(this, stream, context);
			}
		}
		catch (IOException ex)
		{
			// Any write failure is rethrown as an unchecked `PdfException` carrying the I/O
			// message.
			throw new PdfException(strings[6] + ex.getMessage());
		}
	}

	private void writeColorTableStream(PdfReference stream, PdfDocumentWriter context)
	{
		byte[] colorTableData = buildColorTableData();

		PdfHexString streamObj = new PdfHexString();
		streamObj.setData(colorTableData);
		streamObj.toStream(stream, context);
	}

	private byte[] buildColorTableData()
	{
		ColorProfile profile = null;

		if (iccProfile != null)
		{
			profile = iccProfile.getColorProfile();
		}

		// Without a profile the count is 3, which keeps the table consistent with the default base
		// chosen in `toStream`.
		int componentCount = getComponentCount(profile);
			
		// One entry of `componentCount` bytes per palette color; for example, 256 RGB colors give
		// 768 bytes.
		byte[] colorTableData = new byte[palette.getColors() * componentCount];

		byte[] colorData;
		byte[] grayData = new byte[1];
		byte[] rgbData = new byte[3];
		byte[] cmykData = new byte[4];

		// The small per-kind arrays are reused across iterations, so each entry is overwritten in
		// full before being copied out.
		for (int paletteIndex = 0; paletteIndex < palette.getColors(); paletteIndex++)
		{
			Color c = palette.getEntry(paletteIndex);
			colorData = null;

			if (componentCount == 1)
			{
				colorData = grayData;
				// A gray entry is the index of the closest color in a grayscale palette, not a
				// luminance computed here.
				colorData[0] = (byte) (new Palette(PaletteType.GRAYSCALE)).getClosestPaletteIndex(c);
			}
			else if (componentCount == 3)
			{
				colorData = rgbData;
				// The cast keeps the low 8 bits, so a component of 200 is stored as the byte 0xC8.
				colorData[0] = (byte) c.getR();
				colorData[1] = (byte) c.getG();
				colorData[2] = (byte) c.getB();
			}
			else if (componentCount == 4)
			{
				colorData = cmykData;

				// Each palette color is converted to CMYK and its four components are stored in C,
				// M, Y, K order.
				CmykColor cmyk = new CmykColor(c);
				colorData[0] = (byte) cmyk.getC();
				colorData[1] = (byte) cmyk.getM();
				colorData[2] = (byte) cmyk.getY();
				colorData[3] = (byte) cmyk.getK();
			}
			else
			{
				throw new IllegalArgumentException(strings[0]);
			}

			// Entries are packed back to back; for example, palette index 2 in an RGB table starts
			// at byte 6.
			System.arraycopy(colorData, 0, colorTableData, paletteIndex * componentCount, colorData.length);
		}

		return colorTableData;
	}

	private int getComponentCount(ColorProfile profile)
	{
		int componentCount = 0;
		if (profile == null)
		{
			componentCount = 3;
		}
		else
		{
			// Any profile space other than gray, RGB or CMYK is refused with an
			// `IllegalArgumentException`, so no table is built with an unknown layout.
			switch (profile.getProfileInfo().getColorSpace())
			{
				case GRAY:
					componentCount = 1;
					break;
				case RGB:
					componentCount = 3;
					break;
				case CMYK:
					componentCount = 4;
					break;
				default:
					throw new IllegalArgumentException(strings[1] +
							profile.getProfileInfo().getColorSpace().toColorSpaceString());
			}
		}
		return componentCount;
	}

	/** Get the icc profile */
	public final PdfIccBasedColorSpace getIccProfile()
	{
		return iccProfile;
	}

	/** Set the icc profile */
	public final void setIccProfile(PdfIccBasedColorSpace value)
	{
		iccProfile = value;
	}

	private static final String[] strings;
	static {
			// Nine entries, filled in index order 0 through 8 by the loop below.
			final String[] decoded = new String[9];
			String[] target = decoded;
			int currentIndex = 0;
			// Starting at -1 routes the first pass through the default branch, which fills index 0
			// and moves to state 0.
			int state = -1;
			String lastValue = "";

			// Each entry is XOR-decoded with a five-byte repeating key.
			decoding:
			while (true) {
					// Each pass transforms the current `lastValue`; the branch taken then stores
					// the result and loads the next input.
					char[] expandedChars = lastValue.toCharArray();
					int length = expandedChars.length;

					for (int index = 0; index < length; index++) {
							int key;
							// The key depends only on the character position modulo 5, so
							// positions 0, 5 and 10 share a key; applying the same XOR twice
							// restores the input.
							switch (index % 5) {
									case 0:
										key = 68;
										break;
									case 1:
										key = 94;
										break;
									case 2:
										key = 65;
										break;
									case 3:
										key = 2;
										break;
									default:
										key = 27;
										break;
							}
							expandedChars[index] = (char) (expandedChars[index] ^ key);
					}

					// Interned, so equal table entries share one string instance.
					String decodedText = new String(expandedChars).intern();
					switch (state)
					{
						case 0:
							target[currentIndex] = decodedText;
							target = decoded;
							currentIndex = 2;
							lastValue = "\000;7kx!\0313cb" /* "DeviceGray" */;
							state = 1;
							break;
						case 1:
							target[currentIndex] = decodedText;
							target = decoded;
							currentIndex = 3;
							lastValue = "\000;7kx!\014\006@" /* "DeviceRGB" */;
							state = 2;
							break;
						case 2:
							target[currentIndex] = decodedText;
							target = decoded;
							currentIndex = 4;
							lastValue = "\000;7kx!\014\006@" /* "DeviceRGB" */;
							state = 3;
							break;
						case 3:
							target[currentIndex] = decodedText;
							target = decoded;
							currentIndex = 5;
							lastValue = "\000;7kx!\035\014[P" /* "DeviceCMYK" */;
							state = 4;
							break;
						case 4:
							target[currentIndex] = decodedText;
							target = decoded;
							currentIndex = 6;
							lastValue = "";
							state = 5;
							break;
						case 5:
							target[currentIndex] = decodedText;
							target = decoded;
							currentIndex = 7;
							lastValue = "\0150%gc!:" /* "Indexed" */;
							state = 6;
							break;
						case 6:
							target[currentIndex] = decodedText;
							target = decoded;
							currentIndex = 8;
							lastValue = "";
							state = 7;
							break;
						case 7:
							// State 7 stores the last entry, index 8, and leaves the loop; every
							// earlier state advances the index by one.
							target[currentIndex] = decodedText;
							break decoding;
						default:
							target[currentIndex] = decodedText;
							target = decoded;
							currentIndex = 1;
							lastValue = "";
							state = 0;
							break;
					}
			}
			// Published only after all nine slots are set.
			strings = decoded;
	}
}
