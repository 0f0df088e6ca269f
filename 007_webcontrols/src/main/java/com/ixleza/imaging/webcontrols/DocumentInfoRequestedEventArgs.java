/*
 * Mutable holder for the facts gathered about one document. Only the file path comes from the
 * constructor. Page count and color depth start at 0, so a value no handler set reads as zero.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Dimension;

public class DocumentInfoRequestedEventArgs {
    private String filePath;
    private int pageCount;
    private Dimension pageSize;
    private Dpi resolution;
    private int colorDepth;

    /**
     * With these defaults, getPageSize returns a 0 by 0 Dimension and getResolution a 0 by 0
     * dots-per-inch Dpi even if no setter ran. The setters still accept null and will store it.
     */
    public DocumentInfoRequestedEventArgs(String filePath) {
        this.filePath = filePath;
        this.pageSize = new Dimension(0, 0);
        this.resolution = new Dpi(0, 0, ResolutionUnit.DOTS_PER_INCH);
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Dimension getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(Dimension pageSize) {
        this.pageSize = pageSize;
    }

    public void setResolution(Dpi dpi) {
        this.resolution = dpi;
    }

    public Dpi getResolution() {
        return this.resolution;
    }

    public void setColorDepth(int colorDepth) {
        this.colorDepth = colorDepth;
    }

    public int getColorDepth() {
        return this.colorDepth;
    }
}
