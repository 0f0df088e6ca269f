package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.PdfColorSpace;
import com.ixleza.products.AtalaInternal;

/**
 * Turns the colours of a mid-level graphics state into generating colours.
 */
@AtalaInternal
public class PdfColorConverter {
    private PdfColorConverter() {
    }

    /**
     * @return the colour of the values in the colour space, or null when the
     *         colour space is not a device one
     */
    public static PdfColor fromMLPdfColorRepresentation(ColorValue color, PdfColorSpace colorSpace) {
        double[] c = color.getChannels();
        switch (colorSpace.getColorSpace()) {
        case DEVICE_GRAY:
            return PdfColorFactory.fromGray(c[0]);
        case DEVICE_RGB:
            return PdfColorFactory.fromRgb(c[0], c[1], c[2]);
        case DEVICE_CMYK:
            return PdfColorFactory.fromCmyk(c[0], c[1], c[2], c[3]);
        default:
            return null;
        }
    }
}
