package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
abstract public class PullStage
{
	private PullStage previous;
	private boolean open = true;

	/**
	 * Connect this stage to a previous stage.
	 */
	final public void wrap(PullStage prev)
	{
		if (previous != null)
			throw new IllegalArgumentException(_messages[1]);

		previous = prev;
		onWrap();
	}

	/**
	 * A derived classes can override this to do some kind of validation
	 * on the previous stage that has been wrapped.
	 */
	abstract protected void onWrap();

	/**
	 * Allows the derived classes access to the previous stage.
	 */
	protected final PullStage getPrev()
	{
		return previous;
	}

	/**
	 * Start the process of reading.  For example, this can be used to
	 * write out opening operators or tags.
	 */
	final public void begin()
	{
		if (!open)
			throw new PdfException(_messages[3]);

		onBegin();

		if (previous != null)
			previous.begin();
	}

	/**
	 * Derived classes can do begin-y stuff here.
	 */
	abstract protected void onBegin();

	/**
	 * Finish the process of reading.  For example, this can be used to
	 * write out closing operators or tags.
	 */
	final public void end()
	{
		if (!open)
			throw new PdfException(_messages[6]);

		onEnd();

		// we can no longer pull bytes
		open = false;

		if (previous != null)
			previous.end();
	}

	/**
	 * Derived classes do end-y stuff here.
	 */
	abstract protected void onEnd();

	/**
	 * Reset the state of the stage to enable reading again.
	 */
	final public void reset()
	{
		if (!onReset())
			throw new PdfException(_messages[7]);

		if (previous != null)
			previous.reset();

		// we can read again
		open = true;
	}

	/**
	 * Derived classes can override this to do something to actually
	 * reset their state.
	 */
	abstract protected boolean onReset();

	/**
	 * Read the next byte from the input.
	 */
	final public int pull() throws IOException
	{
		if (!open)
			throw new PdfException(_messages[0]);

		return onPull();
	}

	/**
	 * Read bytes from the input into the provided buffer.
	 */
	final public int pull(byte[] buffer, int index, int count) throws IOException
	{
		if (!open)
			throw new PdfException(_messages[4]);

		int i;
		// call the onPull directly because we know we are open
		for (i = 0; i < count; i++)
		{
			int b = onPull();
			if (b < 0)
				break;
			buffer[index + i] = (byte)b;
		}
		return i;
	}

	/**
	 * Derived classes can override do do something to retrieve
	 * the next byte from the stream.
	 * @throws IOException
	 */
	abstract protected int onPull() throws IOException;

	/**
	 * Convenience method to return a stream that "reads" the data.
	 * This really should be avoided as it can reintroduce memory
	 * allocation.  However, it's there to enable things like creating Images.
	 */
	public InputStream toInputStream()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			int b;
			begin();
			while ((b = pull()) >= 0)
				os.write((byte)b);
			end();
			byte[] imageData = os.toByteArray();
			return new ByteArrayInputStream(imageData);
		}
		catch (IOException ioEx)
		{
			throw new PdfException(_messages[2]);
		}
	}
    /**
     * Convenience method to return an MemoryImageOutputStream that "reads" the data.
     * This really should be avoided as it can reintroduce memory
     * allocation.  However, it's there to enable things like creating Images.
     */
    public ImageInputStream toImageInputStream()
    {
        MemoryImageOutputStream os = new MemoryImageOutputStream();
        try {
            int b;
            begin();
            while ((b = pull()) >= 0)
                os.write((byte)b);
            end();
            os.seek(0);
            return os;
        }
        catch (IOException ioEx)
        {
            throw new PdfException(_messages[5]);
        }
    }
    /*
     * Pull in the output stream until EOF
     */
    public void copyTo(ImageOutputStream os) throws IOException
    {
        int b;
        begin();
        while ((b = pull()) >= 0)
            os.write((byte) b);
        end();
        os.seek(0);
    }
    /**
     * Convenience method to copy data from this stage to another.
     * @param os the output stage to copy to
     * @param bufsize the buffer size to produce in intermediate steps
     * @throws IOException
     */
	public void copyTo(PushStage os, int bufsize) throws IOException
	{
		begin();
        os.begin();
        byte[] buff = new byte[bufsize];
        int bytesRead;
        while ((bytesRead = pull(buff, 0, bufsize)) > 0)
        {
            os.push(buff, 0, bytesRead);
        }
        os.end();
		end();
	}
    
    private final static String[] _messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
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
                case 0: key = 37; break;
                case 1: key = 22; break;
                case 2: key = 88; break;
                case 3: key = 111; break;
                default: key = 68; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
