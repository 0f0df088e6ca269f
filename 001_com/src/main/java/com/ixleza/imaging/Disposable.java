package com.ixleza.imaging;

/** 
 * This is an interface that indicates that an object has resources
 * that get allocated and need to be freed when it is finished
 * by calling {@link #dispose()}.
 */ 
@Deprecated
public interface Disposable 
{
	/**
	 * Frees resources other than memory associated with the object.
	 */ 
	public void dispose();
}
