/*
 * Unlike the other SaveArgs-based events, this one copies the save path and file name out of
 * SaveArgs at construction, reading its package-visible fields. Its setters change only this
 * event's copies and never reach the SaveArgs.
 */
package com.ixleza.imaging.webcontrols;

import java.util.EventObject;

public class DocumentSaveEvent extends EventObject {
    static final long serialVersionUID = 1l;
    private String savePath;
    private String filePath;

    public DocumentSaveEvent(Object sender, SaveArgs args) {
        super(sender);
        this.savePath = args.savePath;
        this.filePath = args.fileName;
    }

    public void setFilePath(String fileName) {
        this.filePath = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;

    }

    public String getSavePath() {
        return this.savePath;
    }
}
