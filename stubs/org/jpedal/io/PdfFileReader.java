// Stands in for JPedal's org.jpedal.io.PdfFileReader, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.io;

/**
 * Low-level reader of a PDF file.
 */
public class PdfFileReader {

    private PdfDecryption decryption;

    /**
     * @return the decryption of the file, or null if it is not encrypted
     */
    public PdfDecryption getDecryptionObject() {
        return decryption;
    }
}
