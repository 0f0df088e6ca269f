/*
 * Shared mutable state for one save. Path and file name are set by the constructor, overwrite
 * defaults to true, and both streams stay null until set. The saving and stream-written events go
 * through the accessors, while DocumentSaveEvent reads the package-visible fields directly.
 */
package com.ixleza.imaging.webcontrols;

import java.io.OutputStream;

class SaveArgs {
    OutputStream annotationStream;
    String savePath;
    String fileName;
    OutputStream documentStream;
    boolean overwrite = true;

    public OutputStream getAnnotationStream() {
        return this.annotationStream;
    }

    public SaveArgs(String savePath, String defaultFileName) {
        this.savePath = savePath;
        fileName = defaultFileName;
    }

    public void setDocumentStream(OutputStream stream) {
        documentStream = stream;
    }

    public boolean getOverwrite() {
        return overwrite;
    }
    public void setOverwrite(boolean value) {
        overwrite = value;
    }

    public OutputStream getDocumentStream() {
        return documentStream;
    }

    public void setAnnotationStream(OutputStream annotationStream) {
        this.annotationStream = annotationStream;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public String getFileName() {
        return this.fileName;
    }
}
