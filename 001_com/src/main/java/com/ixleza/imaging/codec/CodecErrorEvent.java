package com.ixleza.imaging.codec;

import java.util.EventObject;

/**
 * Signals that an error occurred while decoding an image.<br>
 */
public class CodecErrorEvent extends EventObject
{
    static final long serialVersionUID = 1L;

    private String description;
    private ErrorLevel errorLevel;

    /**
     * Constructor.
     * @param source the caller of the event.
     * @param description of the error.
     * @param level severity of the error.
     */
    public CodecErrorEvent(Object source, String description, ErrorLevel level)
    {
        super(source);
        this.description = description;
        this.errorLevel = level;
    }

    /**
     * Read access to the event description.
     * @return description.
     */
    public final String getDescription()
    {
        return description;
    }

    /**
     * Read access to the error level.
     * @return error level.
     */
    public final ErrorLevel getErrorLevel()
    {
        return errorLevel;
    }
}
