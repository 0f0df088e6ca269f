/*
 * Event whose setters let a handler steer a save. The overwrite flag, document stream and
 * annotation stream are all read from and written to the wrapped SaveArgs, so whatever a handler
 * assigns is what the saving code reads back. Overwrite starts true, as SaveArgs sets it, and both
 * streams start null until assigned.
 */
package com.ixleza.imaging.webcontrols;

import java.io.OutputStream;
import java.util.EventObject;

public class DocumentSavingEvent extends EventObject {
    static final long serialVersionUID = 1l;
    private SaveArgs args;

    public DocumentSavingEvent(Object sender, SaveArgs args) {
        super(sender);
        this.args = args;
    }

    public boolean getOverwrite() {
        return this.args.getOverwrite();
    }

    public void setOverwrite(boolean overwrite) {
        this.args.setOverwrite(overwrite);
    }

    public String getSaveFolder() {
        return this.args.getSavePath();
    }

    public String getFileName() {
        return this.args.getFileName();
    }

    public OutputStream getDocumentStream() {
        return this.args.getDocumentStream();
    }

    public void setDocumentStream(OutputStream documentStream) {
        this.args.setDocumentStream(documentStream);
    }

    public OutputStream getAnnotationStream() {
        return this.args.getAnnotationStream();
    }

    public void setAnnotationStream(OutputStream annotationStream) {
        this.args.setAnnotationStream(annotationStream);
    }
}
