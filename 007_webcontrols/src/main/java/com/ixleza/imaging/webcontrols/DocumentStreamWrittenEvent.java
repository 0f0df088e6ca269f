/*
 * Read-only view over a SaveArgs for the document stream. Folder, file name and stream come from
 * the args on every call, so it reflects whatever values were left there earlier, for example by a
 * DocumentSavingEvent handler.
 */
package com.ixleza.imaging.webcontrols;

import java.io.OutputStream;
import java.util.EventObject;

public class DocumentStreamWrittenEvent extends EventObject {
    static final long serialVersionUID = 1l;
    private SaveArgs args;

    public DocumentStreamWrittenEvent(Object sender, SaveArgs args) {
        super(sender);
        this.args = args;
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
}
