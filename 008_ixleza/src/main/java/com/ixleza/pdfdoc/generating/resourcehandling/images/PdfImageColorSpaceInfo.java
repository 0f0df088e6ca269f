package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FilterNames;

import java.util.List;

/**
 * The colour space of an image: a family, or the name of a colour space
 * resource; for an indexed image its palette and the colour space of the
 * palette.
 */
public class PdfImageColorSpaceInfo {
    private final PdfImageColorSpace colorSpace;
    private final String colorSpaceResourceName;
    private List<PdfColor> palette;
    private ColorSpaceType underlyingPaletteColorSpace;

    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName) {
        this.colorSpace = colorSpace;
        this.colorSpaceResourceName = colorSpaceResourceName;
    }

    public PdfImageColorSpaceInfo(List<PdfColor> palette, ColorSpaceType underlyingPaletteColorSpace) {
        this(PdfImageColorSpace.INDEXED, null);
        this.palette = palette;
        this.underlyingPaletteColorSpace = underlyingPaletteColorSpace;
    }

    public final PdfImageColorSpace getColorSpace() {
        return colorSpace;
    }

    public final String getColorSpaceResourceName() {
        return colorSpaceResourceName;
    }

    public final List<PdfColor> getPalette() {
        return palette;
    }

    public final ColorSpaceType getUnderlyingPaletteColorSpace() {
        return underlyingPaletteColorSpace;
    }

    /**
     * @return the number of colour components of a sample
     */
    public final int getChannels() {
        switch (colorSpace) {
        case RGB:
            return 3;
        case CMYK:
            return 4;
        default:
            return 1;
        }
    }

    /**
     * @return true when the last filter is JPXDecode
     */
    public static boolean isJpxEncoded(PdfList filter) {
        if (filter == null || filter.isEmpty())
            return false;
        return PdfImageCompression.MLFilterTypeFromFilterItem(filter.get(filter.size() - 1)) == FilterNames.JPX_DECODE;
    }
}
