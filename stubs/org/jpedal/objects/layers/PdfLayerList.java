// Stands in for JPedal's org.jpedal.objects.layers.PdfLayerList, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.layers;

/**
 * The optional content layers of a PDF: none here.
 */
public class PdfLayerList {

    public boolean isLayerName(final String name) {
        return false;
    }

    public boolean isVisible(final String name) {
        return true;
    }
}
