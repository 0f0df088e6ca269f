/*
 * Mutable holder that pairs a file with a frame index and a frame count. The constructor and
 * setters store values unchecked, so nothing ties the index to the count.
 */
package com.ixleza.imaging.imagesources;

import java.io.File;

class FileFrameInfo
{
    private File file;

    public final String getPath()
    {
        // A relative file resolves against the current working directory, and a null file makes
        // this throw.
        return this.file.getAbsolutePath();
    }
    
    public final File getFile()
    {
    	return this.file;
    }

    public final void setFile( File file)
    {
        this.file = file;
    }

    private int frameIndex;

    public final int getFrameIndex()
    {
        return this.frameIndex;
    }

    public final void setFrameIndex(int frameIndex)
    {
        this.frameIndex = frameIndex;
    }

    private int frameCount;

    public final int getFrameCount()
    {
    	return this.frameCount;
    }

    public final void setFrameCount(int frameCount)
    {
        this.frameCount = frameCount;
    }

    public FileFrameInfo(File file, int frameIndex, int frameCount)
    {
        this.file = file;
        this.frameIndex = frameIndex;
        this.frameCount = frameCount;
    }
}
