package com.ixleza.imaging.codec;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imagesources.ImageSource;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.swing.event.EventListenerList;

/**
 * MultiFramedImageEncoder is the base class for all Java imaging encoders that
 * write images having more than one frame.   ImageEncoders are a simple way 
 * to save images to files.
 *
 */
public abstract class MultiFramedImageEncoder extends ImageEncoder {
	
    /**
     * Save an image to a file.  The image is encoded to the format provided using the 
     * supplied encoder parameters.
     * @param output The output (ImageOutputStream) to write to, may not be null.
     * @param input The image source used to encode the image.
     * @param eventHandler An event handler to optionally receive notifications of 
     * progress.  May be null.
     * @return int  An indication of the number of pages saved; 0 if none and -1
     * if it does not specifically implement
     * @throws IOException If an image cannot be written by the encoder.
     */
    public abstract int save(ImageOutputStream output,
               ImageSource input,
               ProgressEventHandler eventHandler) throws IOException;
    
	private EventListenerList listeners = new EventListenerList();
	
	protected void fireEncoderCompression(EncoderCompressionEvent evt) {
        Object[] lis = listeners.getListenerList();
        for (int i = lis.length - 2; i >= 0; i -= 2) {
            if (lis[i] == EncoderCompressionEventListener.class) {
                ((EncoderCompressionEventListener)lis[i+1]).encoderCompressionEventOccurred(evt);
            }
        }
    }

    public final void addEncoderCompressionListener(EncoderCompressionEventListener listener) {
        listeners.add(EncoderCompressionEventListener.class, listener); 
    }
    
    public final void removeEncoderCompressionListener(EncoderCompressionEventListener listener) {
        listeners.remove(EncoderCompressionEventListener.class, listener);
    }
}
