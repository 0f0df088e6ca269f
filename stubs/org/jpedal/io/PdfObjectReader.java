// Stands in for JPedal's org.jpedal.io.PdfObjectReader, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.io;

import org.jpedal.objects.raw.PdfObject;

/**
 * Reads and resolves the objects of an open PDF.
 */
public class PdfObjectReader {

    private final PdfFileReader fileReader = new PdfFileReader();

    public void checkResolved(final PdfObject pdfObject) {
    }

    public PdfFileReader getFileReader() {
        return fileReader;
    }
}
