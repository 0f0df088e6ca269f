/*
 * Reads one TrueType glyph header from a font stream. getGlyphDataStream cuts a glyph's bytes out
 * of the glyf table using two consecutive location offsets, and fromStream reads the contour
 * count, picks a simple or composite subclass by its sign, has StreamValueReader fill four more
 * values, then lets the subclass read the rest through finish. A static string table, filled when
 * the class loads, supplies the names passed to that reader.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.BoundedImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Base of a parsed glyph; each subclass supplies finish, which reads what follows the header and
 * reports success.
 */
public abstract class TTGlyphData
{
	/**
	 * Read before the subclass exists; zero or more selects TTGlyphDataSimple, a negative count
	 * TTGlyphDataComposite.
	 */
	public short numberOfContours;
	public int glyphId;
	public short xMin;
	public short yMin;
	public short xMax;
	public short yMax;
	
	protected abstract boolean finish(ImageInputStream buffer) throws IOException;

	/**
	 * Each glyph needs the next location entry as its end, so ids run 0 to size - 2; with 5
	 * entries, ids 0 to 3 are valid. A glyph whose offset is not below the next one has no bytes
	 * and also yields null. Otherwise the view starts at the glyf table offset plus the glyph's
	 * offset and spans the difference.
	 */
	public static ImageInputStream getGlyphDataStream(ImageInputStream buffer, TableDirectory glyfTableDir, TTGlyphLocations glyphLocations, int glyphId)
	{
		if ((glyphId < 0) || (glyphId >= (glyphLocations.size() - 1)))
			return null;
		
		int offset = glyphLocations.get(glyphId);
		int nextOffset = glyphLocations.get(glyphId + 1);
		
		if (offset >= nextOffset)
			return null;
		
		return new BoundedImageInputStream(buffer, glyfTableDir.offset + offset, nextOffset - offset);
	}

	/**
	 * Returns null when the first read reports end of stream or when finish reports failure; the
	 * one-element array carries the value back out of the reader.
	 */
	public static TTGlyphData fromStream(int id, ImageInputStream buffer) throws IOException
	{
		short[] numberOfContours = new short[1];
		// if this fails, we have eof
		if (!StreamValueReader.read(buffer, numberOfContours))
			return null;
		
		TTGlyphData data = null;
		if (numberOfContours[0] >= 0)
			data = new TTGlyphDataSimple();
		else
			data = new TTGlyphDataComposite();
	
		data.numberOfContours = numberOfContours[0];
		data.glyphId = id;
		
		// The indices are passed as 3, 1, 0, 2, not in table order.
		StreamValueReader.readType(buffer, data, strings[3],strings[1],strings[0],strings[2]);
		if (data.finish(buffer))
			return data;
		else
			return null;
	}

	private static final String[] strings;

	// decodes the string table when the class is loaded
	static
	{
		// Same pass-per-literal scheme as elsewhere: each character is XORed with a key picked by
		// position modulo 5, e.g. position 3 uses 57, and the result is interned into slots 0 to 3
		// in turn.
		String[] decoded = new String[4];
		String[] target = decoded;
		int index = 0;
		String encoded = ";Z A"; /* "xMax" */
		int nextState = -1;
		outer: while (true)
		{
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] work0 = chars;
			int phase;
			if (length == 1)
			{
				phase = 0;
			}
			else
			{
				phase = 1;
			}
			while (true)
			{
				if (phase == 0)
				{
					char[] work = work0;
					int at = pos;
					while (true)
					{
						char c = work[at];
						int key;
						switch (pos % 5)
						{
							case 0:
								key = 67;
								break;
							case 1:
								key = 23;
								break;
							case 2:
								key = 65;
								break;
							case 3:
								key = 57;
								break;
							default:
								key = 98;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if ((limit = limit) != 0)
						{
							break;
						}
						work = work0;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos)
				{
					String value = new String(work0).intern();
					int at = limit;
					switch (state)
					{
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = ":Z A"; /* "yMax" */
							nextState = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = ";Z(W"; /* "xMin" */
							nextState = 2;
							continue outer;
						case 2:
							target[index] = value;
							strings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = ":Z(W"; /* "yMin" */
							nextState = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
