/*
 * Adapts an ImageInputStream as the first stage of a PullStage chain. Each pull reads one byte
 * straight from the stream, and reset seeks back to the position captured at construction so the
 * same bytes can be read again.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Provides a way to pull bytes into a Stage chain from an existing
 * ImageInputStream.
 */
@AtalaInternal
public class ImageInputStreamSource extends PullStage
{
	ImageInputStream stream;
	/**
	 * Stream position when this source was built; reset returns here rather than to offset zero.
	 */
	long startPosition;

	public ImageInputStreamSource(ImageInputStream stream)
	{
		if (stream == null)
			throw new IllegalArgumentException(_messages[2]);

		this.stream = stream;
		// save the starting position of the stream
		try {
			this.startPosition = stream.getStreamPosition();
		}
		catch (IOException ioEx) {
			throw new PdfException(_messages[1] + ioEx.getMessage());
		}
	}

	@Override
	protected void onBegin()
	{
		// nothing to do
	}

	@Override
	protected void onEnd()
	{
	}

	@Override
	protected boolean onReset()
	{
		try
		{
			// A failed seek makes onReset return false, which PullStage.reset turns into an
			// exception.
			stream.seek(startPosition);
		}
		catch (IOException ioEx)
		{
			return false;
		}
		return true;
	}

	@Override
	protected void onWrap()
	{
		// Every wrap call fails, since this source reads from its stream and takes no previous
		// stage.
		throw new PdfException(_messages[0]);
	}

	@Override
	protected int onPull() throws IOException
	{
		// Returns -1 at end of stream, which ends PullStage's bulk pull and copy loops.
		return stream.read();
	}
    private static final String[] _messages = {
        decode(""),
        decode(""),
        decode("")
    };

    // messages are stored XOR-encoded with a five-value repeating key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 108; break;
                case 1: key = 86; break;
                case 2: key = 121; break;
                case 3: key = 105; break;
                default: key = 95; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
