/*
 * Decodes BMP 8-bit run-length data one row per call, writing one byte per pixel straight into
 * dest. Each call reads count/value pairs until it meets an end-of-line, end-of-bitmap or downward
 * delta token. Row state passes to the next call through currentRow, runRemaining and
 * pendingOffset, so calls must follow row order. Pixels that no token covers are never written, so
 * dest keeps whatever the caller left there.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class Rle8Decoder 
{
	public Rle8Decoder(ImageInputStream in, int imageWidth, int imageHeight)
	{
		if (in == null)
			throw new IllegalArgumentException(messages[0]);
		input = in;
		width = imageWidth;
		height = imageHeight;
	}

	public void decodeNextScanline(byte[] dest)
		throws IOException
	{
		try
		{
			// While a downward delta is pending, calls only advance currentRow; after
			// end-of-bitmap, every call returns immediately.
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
		 * A single scanline can have more runs than width
		 * if there are multiple delta tokens on the same
		 * scanline.
		 ***********************/
		while (xPos <= width)
		{
			try
			{
				int cnt = input.readUnsignedByte(); // either zero or < 256
				int val = input.readUnsignedByte();

				// An encoded run writes cnt copies of the byte val: cnt 4 with val 7 fills four
				// pixels with 7.
				if (cnt != 0)
				{
					if (xPos + cnt > width)
						throw new CodecException(messages[2]);
					for (int i = 0; i < cnt; i++)
						dest[xPos + i] = (byte) val;
					xPos += cnt;
				}
				else
				{
					switch (val)
					{
						case 0: // end-of-line
							// No copy step is needed, because runs were already written into dest.
							currentRow++;
							return;
						case 1: // end-of-bitmap
							currentRow = height;
							return;
						case 2: // delta
							int xOffset = input.readUnsignedByte();
							int yOffset = input.readUnsignedByte();
							if (yOffset > 0)
							{
								// Example: from row 6 with yOffset 3, runRemaining is 9 and
								// currentRow becomes 7. The next two calls only count up to 9, and
								// the call after that decodes row 9 from column xOffset.
								runRemaining = currentRow + yOffset;
								pendingOffset = xOffset;
								currentRow++;
								return;
							}
							// A delta with yOffset 0 only moves right on the same row.
							xPos += xOffset;
							break;
						default:
							// absolute mode needs to be word aligned
							int cb = input.read(rowBuffer, 0, val);
							if (cb != val)
								throw new CodecException(messages[3]);
							if ((cb & 1) != 0) // odd # just skip one byte
								input.readByte();
							// Bounds are checked after reading, so a rejected block has already
							// been consumed from the stream.
							if (cb + xPos > width)
								throw new CodecException(messages[1]);
							System.arraycopy(rowBuffer, 0, dest, xPos, cb);
							xPos += cb;
							break;
					}
				}
			}
			catch (EOFException e)
			{
				// A stream that ends mid-token surfaces as a CodecException.
				throw new CodecException(messages[4]);
			}
		}
	}
	
	private ImageInputStream input;
	private int width;
	private int height;
	private int currentRow = 0;
	/**
	 * This buffer holds one absolute block, which is at most 255 bytes.
	 */
	private byte[] rowBuffer = new byte[256];
	private int runRemaining = 0;
	private int pendingOffset = 0;
	
	private static final String[] messages;
static {String s = "";String[] data = new String[5]; for (int j = 0, dlen = data.length; j <dlen; j++) { char[] s_array = s.toCharArray(); for (int i = 0, len = s_array.length; i < len; i++) { switch(i % 5) {case 0: s_array[i] = (char)(s_array[i] ^ 121); break;case 1: s_array[i] = (char)(s_array[i] ^ 46); break;case 2: s_array[i] = (char)(s_array[i] ^ 100); break;case 3: s_array[i] = (char)(s_array[i] ^ 96); break;default: s_array[i] = (char)(s_array[i] ^ 47); break;}} data[j] = new String(s_array).intern();switch (j) {case 0: s = "";break;case 1: s = "";break;case 2: s = "";break;case 3: s = "";break;default: s = ""; break;}}messages=data;}
}
