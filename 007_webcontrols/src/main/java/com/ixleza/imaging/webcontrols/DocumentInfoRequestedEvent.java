/*
 * Event through which a handler reports facts about a document. Each setter writes directly into
 * the wrapped DocumentInfoRequestedEventArgs, so the raising code reads page count, page size,
 * resolution and any changed file path from that args object after handlers return. The args also
 * hold a color depth, but this event does not expose it.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.imaging.Dpi;

import java.awt.Dimension;
import java.util.EventObject;

public class DocumentInfoRequestedEvent extends EventObject {
    static final long serialVersionUID = 1l;
    private DocumentInfoRequestedEventArgs args;

    public DocumentInfoRequestedEvent(Object sender, DocumentInfoRequestedEventArgs args) {
        super(sender);
        this.args = args;
    }

    public void setFilePath(String filePath) {
        this.args.setFilePath(filePath);
    }

    public String getFilePath() {
        return this.args.getFilePath();
    }

    public void setPageCount(int pageCount) {
        this.args.setPageCount(pageCount);
    }

    public int getPageCount() {
        return this.args.getPageCount();
    }

    public void setPageSize(Dimension pageSize) {
        this.args.setPageSize(pageSize);
    }

    public Dimension getPageSize() {
        return this.args.getPageSize();
    }

    public Dpi getResolution() {
        return this.args.getResolution();
    }

    public void setResolution(Dpi resolution) {
        this.args.setResolution(resolution);
    }
}
