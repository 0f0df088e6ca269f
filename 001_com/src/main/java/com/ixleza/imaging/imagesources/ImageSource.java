package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/**
 * A source of images that hands them out one after the other: each image
 * is acquired, used and then released back to the source.
 */
public abstract class ImageSource
{
    /**
     * Returns true if there are more images to acquire.
     * @return true if {@link #acquireNext} can be called.
     */
    public abstract boolean hasMoreImages();

    /**
     * Acquires the next image of the source.
     * @return the next image; release it with {@link #release} when done.
     */
    public abstract AtalaImage acquireNext();

    /**
     * Hands an acquired image back to the source.
     * @param image an image returned by {@link #acquireNext}.
     */
    public abstract void release(AtalaImage image);

    /**
     * Returns true if the source knows how many images it holds.
     * @return true if {@link #getTotalImages} gives the number of images.
     */
    public abstract boolean getTotalImagesKnown();

    /**
     * Gets the number of images in the source.
     * @return the number of images.
     */
    public abstract int getTotalImages();
}
