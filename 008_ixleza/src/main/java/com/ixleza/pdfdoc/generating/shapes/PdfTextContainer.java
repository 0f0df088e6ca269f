package com.ixleza.pdfdoc.generating.shapes;

/**
 * A shape that holds text.
 */
public interface PdfTextContainer {
    String getText();

    /**
     * Replaces the whole text the shape holds.
     */
    void setText(String value);
}
