// Stands in for JPedal's obfuscated enum org.jpedal.examples.images.a, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.images;

/**
 * The (obfuscated) kinds of output of the PDF to image conversion.
 */
enum a {
    IMAGES, PAGESETTINGS, PDF
}
