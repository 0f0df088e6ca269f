package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

import java.util.EventObject;

/**
 * An event object passed when an image has been acquired from the file system.
 * 
 */
public class FileSystemImageSourceEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance from the preset values.
	 */
	public FileSystemImageSourceEvent(Object source, String path, int frameIndex, int frameCount, AtalaImage image)
	{
		super(source);
		this.path = path;
		this.frameIndex = frameIndex;
		this.frameCount = frameCount;
		this.image = image;
	}

	private String path;

	/**
	 * Gets the full path to the acquired file.
	 * @return The full path to the acquired file.
	 */
	public final String getPath()
	{
		return path;
	}

	private int frameIndex;

	/**
	 * Gets the index of the acquired image within its file.
	 * @return The index of the acquired image within its file.
	 */
	public final int getFrameIndex()
	{
		return frameIndex;
	}

	private int frameCount;

	/**
	 * Gets the number of images in the acquired file.
	 * @return The number of images in the acquired file.
	 */
	public final int getFrameCount()
	{
		return frameCount;
	}

	private AtalaImage image;

	/**
	 * Gets the acquired AtalaImage instance.
	 * @return The acquired AtalaImage instance.
	 */
	public final AtalaImage getImage()
	{
		return image;
	}
}
