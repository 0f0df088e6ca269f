package com.ixleza.imaging.memory;

import java.util.EventObject;

/** Information about a memory event during processing. */
public class MemoryUseEvent extends EventObject 
{
	static final long serialVersionUID = 1L;

	private long _in_use;
	private long _watermark;
	private long _change;

	/** The class constructor. */
	public MemoryUseEvent(final Object source, final long in_use, final long watermark, final long change)
	{
		super(source);
		_in_use = in_use;
		_watermark = watermark;
		_change = change;
	}

	/** Gets the current amount of memory in use. */
	public final long getMemoryInUse()
	{
		return _in_use;
	}

	/** Gets the highest amount of memory that has been in use. */
	public final long getHighWatermark()
	{
		return _watermark;
	}

	/** Gets the change amount from the last reported amount. */
	public final long getChange()
	{
		return _change;
	}
}
