// Stands in for JPedal's org.jpedal.PdfDecoder, called members only (plain stand-in: no JPedal engine here).
package org.jpedal;

import org.jpedal.objects.PageData;

/**
 * A PDF decoder as the print code sees it.
 */
public interface PdfDecoder {

    PageData getPageData();

    String getFileName();

    void setPageScaling(float scaling, int page);
}
