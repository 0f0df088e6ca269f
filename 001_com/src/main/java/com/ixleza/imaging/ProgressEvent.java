package com.ixleza.imaging;

import java.util.EventObject;

public class ProgressEvent extends EventObject
{
	static final long serialVersionUID = 1L;

    /**
     * Progress Event
     */
    public ProgressEvent(Object source)
    {
        super(source);
    }

    private int current;
    
    private int total;
    
    private boolean cancel;
    
    public ProgressEvent(Object source, int val, int max)
    {
    	super(source);
    	current = val;
    	total = max;
    }

    /**
     * The progress position when the event is fired
     */
    public final int getCurrent()
    {
        return current;
    }
    
    public final void setCurrent(int val)
    {
    	current = val;
    }
    
    /**
     * The maximum progress position value
     */
    public final int getTotal()
    {
        return total;
    }

    public final void setTotal(int max)
    {
    	total = max;
    }
    
    /**
     * Set this to true to cancel the operation
     */
    public final boolean getCancel()
    {
        return cancel;
    }
    
    public final void setCancel(boolean val)
    {
    	cancel = val;
    }
}
