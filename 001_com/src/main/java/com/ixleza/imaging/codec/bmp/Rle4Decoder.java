/*
 * Decodes BMP 4-bit run-length data, one row per call. Each call reads count/value byte pairs,
 * expands runs and absolute blocks into pixels holding one 4-bit value per byte, then packs pairs
 * back into dest at two per byte. A delta token that moves down makes later calls return without
 * touching dest until the target row is reached; decoding then resumes at the stored column. Calls
 * must come in row order, because currentRow, runRemaining and pendingOffset carry over between
 * them.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class Rle4Decoder 
{
	public Rle4Decoder(ImageInputStream in, int imageWidth, int imageHeight)
	{
		if (in == null)
			throw new IllegalArgumentException(messages[0]);
		input = in;
		width = imageWidth;
		height = imageHeight;
		// There is one entry per 4-bit pixel: for a width of 10 there are 20 slots, and xPos is
		// bounded by the same width*2.
		pixels = new byte[imageWidth*2];
	}

	public void decodeNextScanline(byte[] dest)
		throws IOException
	{
		try
		{
			// Rows inside a downward delta are counted off here without reading input, leaving
			// dest as the caller had it; after end-of-bitmap, every call returns here.
			if (currentRow < runRemaining)
			{
				currentRow++;
				return;
			}
			else if (currentRow >= height)
				return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		// handle pending non-zero delta
		int xPos = pendingOffset;
		pendingOffset = 0;
		/***********************
		 * A single scanline can have more runs than width/2
		 * if there are multiple delta tokens on the same
		 * scanline.
		 ***********************/
		while (xPos <= width*2)
		{
			try
			{
				int cnt = input.readUnsignedByte(); // either zero or < 256
				int val = input.readUnsignedByte();

				// In an encoded run, the cnt pixels alternate between the high and low nibble of
				// val, so cnt 3 with val 0xAB gives A, B, A.
				if (cnt != 0)
				{
					if (xPos + cnt > width*2)
						throw new CodecException(messages[2]);
					for (int i = 0; i < cnt; i++)
					{
						if ((i & 1) != 0)
							pixels[xPos + i] = (byte) (val & 0xF);
						else
							pixels[xPos + i] = (byte) ((val >> 4) & 0xF);
					}
					xPos += cnt;
				}
				else
				{
					switch (val)
					{
						case 0: // end-of-line
							currentRow++;
							copyPixels(dest, xPos);
							return;
						case 1: // end-of-bitmap
							currentRow = height;
							copyPixels(dest, xPos);
							return;
						case 2: // delta
							int xOffset = input.readUnsignedByte();
							int yOffset = input.readUnsignedByte();
							if (yOffset > 0)
							{
								// Example: on row 3 with yOffset 2, runRemaining becomes 5 and
								// currentRow becomes 4. The next call only steps to 5, and the
								// call after that decodes from column xOffset.
								runRemaining = currentRow + yOffset;
								pendingOffset = xOffset;
								currentRow++;
								copyPixels(dest, xPos);
								return;
							}
							xPos += xOffset;
							break;
						default:
							// An absolute block of val pixels is stored two per byte, so val 5
							// needs 3 bytes; the odd byte count then skips one pad byte.
							int nPixels = (val>>1) + (val & 1);
							int cb = input.read(rowBuffer, 0, nPixels);
							if (cb != nPixels)
								throw new CodecException(messages[1]);
							// literal run needs to be word aligned
							if ((cb & 1) != 0) // odd # just skip one byte
								input.readByte();
							// This check runs after the bytes are read, so a rejected block has
							// already been consumed from the stream.
							if (val + xPos > width*2)
								throw new CodecException(messages[3]);
							for (int i = 0; i < val; i++)
							{
								if ((i & 1) > 0)
									pixels[xPos + i] =
										(byte)(rowBuffer[i>>1] & 0x0F); // low-order nibble
								else
									pixels[xPos + i] =
										(byte)((rowBuffer[i>>1] >> 4) & 0x0F); // high-order nibble
							}
							xPos += val;
							break;
					}
				}
			}
			catch (EOFException e)
			{
				// A stream that ends mid-token is reported as a CodecException rather than as EOF.
				throw new CodecException(messages[4]);
			}
		}
		copyPixels(dest, xPos);
	}

	private void copyPixels(byte[] dest, int length)
	{
		try
		{
			// Nibble pairs are packed high nibble first. For length 5, it writes dest[0] to
			// dest[2], and the last byte takes whatever pixels[5] holds as its low nibble.
			for (int i = 0; i < length; i += 2)
				dest[i>>1] = (byte)((pixels[i] << 4) | (pixels[i+1] & 0x0F));
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
	}

	private ImageInputStream input;
	private int width;
	private int height;
	private int currentRow = 0;
	/**
	 * The largest absolute block (val 255) needs 128 bytes here.
	 */
	private byte[] rowBuffer = new byte[256];
	private byte[] pixels;
	/**
	 * This is the row index that calls count up to without decoding after a downward delta.
	 */
	private int runRemaining = 0;
	/**
	 * This is the column where decoding starts on the row that a downward delta lands on.
	 */
	private int pendingOffset = 0;
	
	private static final String[] messages;
static {String s = "";String[] data = new String[5]; for (int j = 0, dlen = data.length; j <dlen; j++) { char[] s_array = s.toCharArray(); for (int i = 0, len = s_array.length; i < len; i++) { switch(i % 5) {case 0: s_array[i] = (char)(s_array[i] ^ 77); break;case 1: s_array[i] = (char)(s_array[i] ^ 116); break;case 2: s_array[i] = (char)(s_array[i] ^ 21); break;case 3: s_array[i] = (char)(s_array[i] ^ 64); break;default: s_array[i] = (char)(s_array[i] ^ 16); break;}} data[j] = new String(s_array).intern();switch (j) {case 0: s = "";break;case 1: s = "";break;case 2: s = "";break;case 3: s = "";break;default: s = ""; break;}}messages=data;}
}
