package com.ixleza.pdfdoc.generating.color;

/**
 * A colour for filling or stroking: its values in a colour space, and the
 * name of a colour space resource that takes the place of the device colour
 * space (may be <code>null</code>).
 */
public interface PdfColor {
    String getColorSpaceResourceName();

    void setColorSpaceResourceName(String value);
}
