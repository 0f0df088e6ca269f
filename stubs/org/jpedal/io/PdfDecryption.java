// Stands in for JPedal's org.jpedal.io.PdfDecryption, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.io;

/**
 * The encryption settings and permissions of a PDF.
 */
public interface PdfDecryption {

    boolean isAllowed(int permission);
}
