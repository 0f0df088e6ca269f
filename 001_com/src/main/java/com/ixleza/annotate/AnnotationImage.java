package com.ixleza.annotate;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.JpegEncoder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * A wrapper for AtalaImage that provides serialization support
 */

public class AnnotationImage implements Serializable {
    // Important to always change serialVersionUID if structure changes,
    // otherwise new & old serialized versions can look the same.
    private static final long serialVersionUID = 1;

    AtalaImage image;

    public AnnotationImage(AtalaImage image)
    {
        this.image = image;
    }

    @Override
    public int hashCode()
    {
        return this.image.hashCode();
    }
    
    public AtalaImage getImage()
    {
        return this.image;
    }

    /**
     * Clones this AnnotationImage.
     * 
     * @return A cloned AnnotationImage
     */
    public AnnotationImage clone()
    {
        AtalaImage image = (AtalaImage) this.getImage().clone();
        return new AnnotationImage(image);
    }
    

    /**
     * Two AnnotationImage objects are equivalent if the height, width are the 
     * same.
     * 
     *  @return True if equal, false otherwise.
     */
    public boolean equals(Object object) {
        AnnotationImage ai = (AnnotationImage) object; 
        if(ai == null) return false;
        
        if(ai.image.getWidth() != this.image.getWidth())
            return false;
        if(ai.image.getHeight() != this.image.getHeight())
            return false;
        return true;
    }

    /**
     * Serializes the image as a JPEG
     * @param stream The stream to write the image to
     * @throws IOException if an I/O error occurs
     */
    private void writeObject(ObjectOutputStream stream) throws IOException
    {
        MemoryCacheImageOutputStream s = new MemoryCacheImageOutputStream(stream);
        this.image.save(s, new JpegEncoder(), new ProgressEventHandler());
    }

    /**
     * Deserializes the image and sets it as the internal image
     * @param stream The stream to read the image from
     * @throws IOException if an I/O error occurs
     * @throws ClassNotFoundException if the image class was not found
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        MemoryCacheImageInputStream ins = new MemoryCacheImageInputStream(stream);
        this.image = new AtalaImage(ins);
    }

}
