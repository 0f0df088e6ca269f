/*
 * Carries one annotation-data request. The file path, offset and length are fixed at construction,
 * while layers stay null until setLayers is called. AnnotationDataRequestedEvent forwards its
 * setLayers here, so the code that made the args reads the handler's layers from this same object.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.annotate.LayerData;

class AnnotationDataArgs {
    private String filePath;
    private int offset;
    private int length;
    private LayerData[] layers;

    public AnnotationDataArgs(String filePath, int offset, int length) {
        this.filePath = filePath;
        this.offset = offset;
        this.length = length;
    }

    public LayerData[] getLayers() {
        return this.layers;
    }

    public void setLayers(LayerData[] layers) {
        this.layers = layers;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public int getLength() {
        return this.length;
    }

    public int getOffset() {
        return this.offset;
    }
}
