package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The base class for stages that convert the binary data in
 * a stream in some manner.  The stages are linked in a chain such
 * that each one converts the binary data and passes it onto the next
 * stage.
 */
@AtalaInternal
public abstract class PushStage {
    private PushStage next;
    private boolean open = true;
    
    /**
     * Append another PushStage to the end of this stage.  This allows
     * for building a chain of stages on one big stream for binary data.
     */
    public void wrap(PushStage rhs)
    {
        if (next != null)
        {
            throw new IllegalArgumentException(_messages[0]);
        }
        
        next = rhs;
    }
    
    /**
     * Retrieve the next PushStage in the chain from this one.  This
     * may be null if this is the last stage in the chain.
     * @return the next stage in the stage chain, may be null
     */
    protected final PushStage getNext() {
        return next;
    }
    
    /**
     * Copy all data from an ImageInputStream into this stage.  The stage
     * is begun before copying and always ended afterwards.
     * @throws IOException
     */
    public long copy(ImageInputStream is) throws IOException {
        byte[] buff = new byte[1024];
        long total = 0;
        begin();
        try {
            int bytesRead;
            while ((bytesRead = is.read(buff)) > 0)
            {
                total += push(buff, 0, bytesRead);
            }
        }
        finally {
            end();
        }
        return total;
    }
    
    /**
     * Copy a certain number of bytes from the stream into this stage.
     * @param is the ImageInputStream to copy from
     * @param length the number of bytes to read. the remainder of the input will be unchanged
     * @return the total number of bytes reported by the stages while pushing and ending
     * @throws IOException
     */
    public long copy(ImageInputStream is, int length) throws IOException {
        byte[] buff = new byte[1024];
        long total = 0;
        int remaining = length;
        begin();
        int bytesRead;
        while (remaining > 0) {
            bytesRead = is.read(buff, 0, Math.min(buff.length, remaining));
            if (bytesRead > 0) {
                remaining -= bytesRead;
                total += push(buff, 0, bytesRead);
            } else
                throw new IOException(_messages[3]);
        }
        return total + end();
    }
    
    /**
     * Provide bytes to this stage for consumption.
     * 
     * @throws IOException
     */
    public final int push(byte[] buff, int index, int count) throws IOException {
        if (!open)
            throw new PdfException(_messages[1]);
        return onPush(buff, index, count);
    }
    
    /**
     * Push a chunk of bytes into the stream for processing.
     */
    public final int push(byte[] buff) throws IOException {
        return push(buff, 0, buff.length);
    }
    
    /**
     * Implemented by the derived classes, this is called each time
     * bytes are pushed into the stage.
     * @param buff the buffer containing the incoming bytes
     * @param index the index to start at
     * @param count the number of bytes to process
     * @throws IOException
     */
    abstract protected int onPush(byte[] buff, int index, int count) throws IOException;

    /**
     * Performs any initialization needed.
     */
    final public void begin() {
        if (!open)
            throw new PdfException(_messages[2]);
        onBegin();
        if (next != null)
            next.begin();
    }

    abstract protected void onBegin();
    
    /**
     * Informs the stream that the data stop coming, clean up any resources.
     */
    final public long end() {
        long total = onEnd();
        open = false;
        if (next != null)
            total += next.end();
        return total;
    }
    
    abstract protected long onEnd();   
    
    /**
     * Reopens a closed stage if it could reset itself, then resets
     * the rest of the chain.
     */
    final public void reset()
    {
        // can only reset a closed stage
        if (open)
            return;
        if (onReset())
            open = true;
        if (next != null)
            next.reset();
    }
    
    abstract protected boolean onReset();
    
    private final static String[] _messages = {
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
                case 0: key = 114; break;
                case 1: key = 89; break;
                case 2: key = 67; break;
                case 3: key = 40; break;
                default: key = 124; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
