/*
 * Writes decoded rows into an image: for each scanline event it acquires the image row at the
 * event's y, lets the translator convert the event's data into it for the full image width, then
 * reports progress by that row index.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEvent;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

class ScanlineConvertingListener implements ScanlineEventListener {
    private ProgressEventHandler progressHandler;
    private AtalaImage image;
    private PixelAccessor accessor;
    private PixelTranslator translator;
    private byte[] scanline;
    
    public ScanlineConvertingListener(AtalaImage image, PixelAccessor accessor, PixelTranslator translator, ProgressEventHandler progressHandler) {
        this.image = image;
        this.accessor = accessor;
        this.translator = translator;
        this.progressHandler = progressHandler;
        //initialize read buffer to max size needed
        scanline = new byte[accessor.getRowStride()]; 
    }
    
    @Override
    public void scanlineEventOccurred(ScanlineEvent event) {
        // The translator writes into whichever array acquireScanline returns for this row,
        // replacing the previous buffer in the field.
        scanline = accessor.acquireScanline(event.getY());
        translator.xlate(event.getData(), scanline, image.getWidth());
        // Progress reports the event's row rather than a count, so rows arriving out of order
        // report progress out of order.
        if (progressHandler != null)
            progressHandler.reportProgress(new ProgressEvent(this, event.getY(), image.getHeight()));
    }
}
