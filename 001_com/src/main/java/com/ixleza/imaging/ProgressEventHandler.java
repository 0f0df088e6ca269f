/*
 * Progress listener whose reportProgress does nothing; a subclass can override it to receive each
 * ProgressEvent.
 */
package com.ixleza.imaging;

public class ProgressEventHandler
{
	public void reportProgress(ProgressEvent e)
	{
		
	}
}
