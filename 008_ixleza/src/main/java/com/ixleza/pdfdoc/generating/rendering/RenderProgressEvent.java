package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventObject;

/// <summary>
/// Event data describing progress while rendering a document.
/// </summary>
/// <remarks>
/// <para>
/// RenderProgressEvents describe the progress of rendering. Two values, the
/// <see cref="Progress"/> and <see cref="Total"/> properties describe how far
/// along that rendering process is. The <see cref="Message"/> allows for
/// textual feedback during the rendering.
/// </para>
/// </remarks>
public class RenderProgressEvent extends EventObject
{
    private static final long serialVersionUID = 1L;
    
	private int progress;
	private int total;
	private String message;
    
    /**
     * Constructor for the RenderProgressEvent
     * @param source Source object of the event
     * @param progress progression value
     * @param total total value
     * @param message message text
     */
    public RenderProgressEvent(
        Object source,
        int progress,
        int total,
        String message)
    {
        super(source);
        if (progress > total) throw new IllegalArgumentException(lookupString);
        this.setProgress(progress);
        this.setTotal(total);
        this.setMessage(message);
    }

	/**
	 * Gets the current progress value.
	 */
    public final int getProgress()
	{
		return this.progress;
	}
    
	/**
	 * Sets the current progress value.
	 * @param value the progress value
	 */
    public final void setProgress(int value)
	{
		this.progress = value;
	}
    
	/**
	 * Gets the total value.
	 */
    public final int getTotal()
	{
		return this.total;
	}
    
	/**
	 * Sets the total value.
	 * @param value the total value
	 */
    public final void setTotal(int value)
	{
		this.total = value;
	}
    
	/**
	 * Gets the message string associated with the event.
	 */
    public final String getMessage()
	{
		return this.message;
	}
    
	/**
	 * Sets the message string associated with the event.
	 * @param value the message text
	 */
    public final void setMessage(String value)
	{
		this.message = value;
	}

    private static final String lookupString;
    static
    {
        lookupString = decode("");
    }

    /* Reverses the XOR masking applied to the string. */
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        int index = 0;
        while (index < cs.length)
        {
            int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 18;
                    break;
            }
            cs[index] = (char) (cs[index] ^ mask);
            index++;
        }
        return new String(cs).intern();
    }
}
