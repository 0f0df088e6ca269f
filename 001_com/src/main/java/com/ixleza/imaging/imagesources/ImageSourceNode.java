package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.Disposable;

/**
 * Holds an image together with its optional reloader, index,
 * size and reference count.
 */
public class ImageSourceNode implements Disposable
{
    private int referenceCount;
    private int index;
    private AtalaImage image;
    private ImageReloader reloader;
    private int imageSize;
    private boolean disposed;
    private static final String[] MESSAGES;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "" };
        MESSAGES = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            MESSAGES[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes a message with a five-character repeating key
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public int getReferenceCount()
    {
        return this.referenceCount;
    }

    /// <summary>
    /// The main internal constructor. Requires an image, may
    /// optionally include an ImageReloader if the image can
    /// be reloaded, if the image cannot be reloaded then
    /// pass null for the reloader.
    /// </summary>
    /// <param name="image">the image held by this node</param>
    /// <param name="reloader">an optional reloader used to load
    /// the image again after it has been let go</param>
    public ImageSourceNode(AtalaImage image, ImageReloader reloader)
    {
        if (image == null)
        {
            throw new IllegalArgumentException(MESSAGES[4]);
        }
        this.image = image;
        this.reloader = reloader;
        this.imageSize = this.image.getRowStride()*this.image.getHeight();
    }

    /// <summary>
    /// Gets the reloader for this node (can be null)
    /// </summary>
    public ImageReloader getReloader()
    {
        return this.reloader;
    }

    /// <summary>
    /// Increase the reference count for this object.
    /// If the image is not loaded, reload it.
    /// </summary>
    public void acquire()
    {
        // need an image if we don't have one
        if (this.image == null)
        {
            if (this.reloader != null)
                this.image = this.reloader.reload();
            else
                throw new IllegalArgumentException(MESSAGES[5]);
        }
        this.referenceCount ++;
    }

    /// <summary>
    /// Release this image, decreasing its reference count
    /// it will not dispose the image
    /// </summary>
    public void release()
    {
        this.referenceCount --;
        if (this.referenceCount < 0)
        {
            throw new InvalidOperationException(MESSAGES[0]);
        }
    }

    /// <summary>
    /// return true if this image is not in use
    /// </summary>
    public boolean isReleased()
    {
        return this.referenceCount == 0;
    }

    /// <summary>
    /// dispose the underlying image
    /// </summary>
    public void letGo()
    {
        if (this.image == null)
        {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        if (!isReleased())
        {
            throw new InvalidOperationException(MESSAGES[1]);
        }
        this.image.dispose();
        this.image = null;
    }

    public AtalaImage getImage()
    {
        return this.image;
    }

    /// <summary>
    /// sets the underlying image
    /// </summary>
    public void setImage(AtalaImage image)
    {
        if (image == null)
        {
            throw new IllegalArgumentException(MESSAGES[3]);
        }
        this.image = image;
    }

    /// <summary>
    /// gets the index of this image
    /// </summary>
    public int getIndex()
    {
        return this.index;
    }

    /// <summary>
    /// sets the index of this image
    /// </summary>
    public void setIndex(int index)
    {
        this.index = index;
    }

    /// <summary>
    /// get the size in bytes of the underlying image
    /// </summary>
    public int getImageSize()
    {
        return this.imageSize;
    }

    /// <summary>
    /// set the size in bytes of the underlying image
    /// </summary>
    public void setImageSize(int imageSize)
    {
        if (imageSize <= 0)
            throw new ArgumentOutOfRangeException(MESSAGES[6]);

        this.imageSize = imageSize;
    }

    /// <summary>
    /// Dispose this node if it has not been disposed yet
    /// </summary>
    public void dispose()
    {
        if (!this.disposed)
        {
            dispose(true);
        }
    }

    /// <summary>
    /// Mark this node disposed, calling the reloader first when disposing
    /// </summary>
    protected void dispose(boolean disposing)
    {
        if (!this.disposed && disposing)
        {
            if (this.reloader != null)
            {
                this.reloader.dispose();
            }
        }
        this.disposed = true;
    }
}
