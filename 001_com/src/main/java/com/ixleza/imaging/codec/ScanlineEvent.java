package com.ixleza.imaging.codec;

import com.ixleza.products.AtalaInternal;

import java.util.EventObject;

/**
 * Occurs after each scanline is read.<br>
 */
@AtalaInternal
public class ScanlineEvent extends EventObject
{
    static final long serialVersionUID = 1L;
    
    /**
     * current row
     */
    private int y;

    /**
     * point to data
     */
    private byte[] data;

    /**
     * Constructor.
     * @param source the caller of the event.
     * @param y current row.
     * @param data pointer to data buffer
     */
    public ScanlineEvent(Object source, int y, byte[] data)
    {
        super(source);
        this.y = y;
        this.data = data;
    }

    /**
     * Read access to the y coordinate of the previous (just read) scanline.
     * @return y coordinate.
     */
	public final int getY()
    {
        return this.y;
    }

    /**
     * Read access to the scanline data
     * @return data
     */
	public final byte[] getData()
    {
        return this.data;
    }
}
