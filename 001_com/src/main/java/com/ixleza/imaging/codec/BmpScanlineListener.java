/*
 * Supplies image rows to scanline events: for each event it reports progress, reads the row at the
 * event's y from the accessor into a buffer one row stride long, and passes that row with the
 * event's data to BmpEncoder.copyBytes.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEvent;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

class BmpScanlineListener implements ScanlineEventListener {
    private ProgressEventHandler progressHandler;
    private int lineNumber;
    private AtalaImage image;
    private PixelAccessor accessor;
    private byte[] scanline;
    
    public BmpScanlineListener(AtalaImage image, PixelAccessor accessor, ProgressEventHandler progressHandler) {
        this.image = image;
        this.accessor = accessor;
        this.progressHandler = progressHandler;
        scanline = new byte[this.accessor.getRowStride()]; //initialize read buffer to one row
    }
    
    @Override
    public void scanlineEventOccurred(ScanlineEvent event) {
        if (progressHandler != null)
            progressHandler.reportProgress(new ProgressEvent(this, lineNumber, image.getHeight()));
        // Progress counts events received, not the event's row, so the first report is 0 of the
        // image height.
        lineNumber++;
        accessor.getReadOnlyScanline( event.getY(), scanline );
        BmpEncoder.copyBytes(scanline, event.getData());
    }
}
