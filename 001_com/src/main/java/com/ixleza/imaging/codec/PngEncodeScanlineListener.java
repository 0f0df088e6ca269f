/*
 * Supplies pixel rows to the PNG encoder. On each scanline event it reports progress, reads the
 * requested row from the pixel accessor into a reused buffer, and has the translator rewrite that
 * row into the event's data array. It expects one event per row, and rowIndex counts calls rather
 * than the row numbers the events carry.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;

class PngEncodeScanlineListener implements ScanlineEventListener {
    final PngEncoder encoder;

    final ProgressEventHandler progressHandler;

    final int totalRows;

    final PixelAccessor pixelAccessor;

    /**
     * Reused for every row, so it must be large enough for a full source row.
     */
    final byte[] rowBuffer;

    final PngScanlineTranslator translator;

    final int pixelsPerRow;

    int rowIndex;

    PngEncodeScanlineListener(final PngEncoder encoder,
                              final ProgressEventHandler progressHandler,
                              final int totalRows,
                              final PixelAccessor pixelAccessor,
                              final byte[] rowBuffer,
                              final PngScanlineTranslator translator,
                              final int pixelsPerRow) {
        this.encoder = encoder;
        this.progressHandler = progressHandler;
        this.totalRows = totalRows;
        this.pixelAccessor = pixelAccessor;
        this.rowBuffer = rowBuffer;
        this.translator = translator;
        this.pixelsPerRow = pixelsPerRow;
        rowIndex = 0;
    }

    @Override
    public void scanlineEventOccurred(final ScanlineEvent e) {
        // Progress uses the count before it is incremented, so the first event reports 0 of
        // totalRows.
        ProgressHelper
                .makeProgress(progressHandler, this, rowIndex++, totalRows);
        pixelAccessor.getReadOnlyScanline(e.getY(), rowBuffer);
        translator.xlate(rowBuffer, e.getData(), pixelsPerRow);
    }
}
