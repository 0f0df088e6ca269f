// Stands in for JPedal's org.jpedal.objects.GraphicsState, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects;

import org.jpedal.color.DeviceRGBColorSpace;
import org.jpedal.color.PdfColorSpace;

/**
 * The graphics state of a PDF content stream.
 */
public class GraphicsState {

    public PdfColorSpace nonstrokeColorSpace = new DeviceRGBColorSpace();

    public float[][] CTM = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    public boolean needsMask() {
        return false;
    }

    public float getOpacity() {
        return 1;
    }
}
