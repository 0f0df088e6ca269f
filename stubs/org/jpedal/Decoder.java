// Stands in for JPedal's org.jpedal.Decoder, called members only (plain stand-in: no JPedal engine here).
package org.jpedal;

import org.jpedal.objects.PdfData;
import org.jpedal.text.TextLines;

/**
 * A PDF decoder as the viewer commands see it.
 */
public interface Decoder {

    TextLines getTextSelection();

    boolean isOpen();

    PdfData getPdfData();
}
