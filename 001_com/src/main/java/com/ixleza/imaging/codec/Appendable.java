package com.ixleza.imaging.codec;

/** Some codecs allow for appending to a file.  This interface allows this
 * property to be accessed
 *
 */
public interface Appendable
{
    

    /**
     * Gets the append flag for the image; if set to true, new images will 
     * be appended to the existing set of codec images.
     * @return true to append, false otherwise
     */
    public boolean getAppend();
    
    /**
     * Sets the append flag for the image; if set to true, new images will 
     * be appended to the existing set of codec images
     * @param value true to append, false otherwise
     */
    public void setAppend(boolean value);
}
