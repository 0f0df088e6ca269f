package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/// <summary>A class for reading variable-width bit values from a stream.
/// </summary>
/// <remarks>A class for reading variable-width bit values from a stream. This class
/// will pull bytes from a stream as needed and assembles the bits into values
/// of a specified width.
/// </remarks>
@AtalaInternal
public class BitInputReader
{
	private ImageInputStream stream;
	private PullStage pullStage;
	private int bitBuffer;
	private int bitCount;
	private static final String message;

	/// <summary>Create a bit input reader that reads from an image input stream.</summary>
	/// <param name="stream">the image input stream that is the data source.
	/// </param>
	public BitInputReader(ImageInputStream stream)
	{
		this(stream, null);
	}

	/// <summary>Create a bit input reader that reads from a pull stage.</summary>
	/// <param name="pullStage">the pull stage that is the data source.
	/// </param>
	public BitInputReader(PullStage pullStage)
	{
		this(null, pullStage);
	}

	/// <summary>Create a bit input reader that reads from either a pull stage or an image input stream.
	/// 	</summary>
	/// <param name="stream">the image input stream that is the data source.</param>
	/// <param name="pullStage">the pull stage that is the data source.</param>
	private BitInputReader(ImageInputStream stream, PullStage pullStage)
	{
		this.stream = stream;
		this.pullStage = pullStage;
		bitBuffer = 0;
		bitCount = 0;
	}

	private int nextByte() throws IOException
	{
		if (stream != null)
			return stream.read();
		else
			return pullStage.pull();
	}

	/// <summary>Attempt a non-destructive (or "peek") read of the specified number
	/// 	of bits.</summary>
	/// <param name="nBits">the number of bits to attempt to read.</param>
	/// <param name="nextBits">a single element array where the next bits are placed.
	/// 	</param>
	/// <returns>true if the read was successful.  If true, <see cref="readAdvance"/>
	/// 	should be used to actually discard the peeked data and advance the
	/// 	read pointer.</returns>
	/// <remarks>A non-destructive read just fills the buffer with the next bits.
	/// 	</remarks>
	/// <seealso cref="readAdvance"/>
	public boolean readPeek( int nBits, char[] nextBits)
		throws IOException
	{
		nextBits[0] = 0;

		// ensure we have enough bits for the desired count
		while (bitCount < nBits)
		{
			int b = nextByte();

			if (b < 0)
			{
				return false;
			}

			bitBuffer = (bitBuffer << 8) | b;
			bitCount += 8;
		}


		int offset = bitCount - nBits;
		nextBits[0] = (char)(bitBuffer >> offset);

		return true;
	}

	/// <summary>Advance the read pointer by the specified number of bits.</summary>
	/// <param name="nBits">the number of bits to advance the read pointer.</param>
	public void readAdvance(int nBits)
	{
		if (nBits > bitCount)
			throw new PdfException(message);

		// clear out the desired number of bits by shifting them out of the top
		// of the buffer
		bitCount -= nBits;
		// mask off the top bits.  Note that (1 << bitCount) is the value of
		// the highest bit we want in the result.  Subtracting 1 gives us the
		// mask we need to remove the remaining high bits
		bitBuffer = bitBuffer & ((1 << bitCount) - 1);
	}

	/// <summary>Read and advance the read pointer the specified number of bits.</summary>
	/// <param name="nBits">the number of bits to read / skip.</param>
	/// <param name="nextBits">a single element array where the next bits are placed.
	/// 	</param>
	/// <returns>true if the read advance was successful, false otherwise.</returns>
	public boolean read(int nBits, char[] nextBits)
		throws IOException
	{
		if (readPeek(nBits, nextBits))
		{
			readAdvance(nBits);
			return true;
		}
		else
		{
			return false;
		}
	}
	static
	{
		// Reverses the XOR masking of the message constant.
		char[] arr = "".toCharArray();
		for (int i = 0; i < arr.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 58;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 122;
					break;
			}
			arr[i] = (char)(arr[i] ^ key);
		}
		message = new String(arr).intern();
	}
}
