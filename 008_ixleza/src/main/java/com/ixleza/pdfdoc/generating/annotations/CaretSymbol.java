/*
 * Maps a caret symbol to and from the mid-level name it is written under.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.products.AtalaInternal;

/**
 * The symbol of a caret annotation: none, or a paragraph symbol.
 */
public enum CaretSymbol {
    NONE("None"), PARAGRAPH("P");

    private final String mlName;

    private CaretSymbol(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public static CaretSymbol fromMLCaretSymbol(PdfName2 symbol) {
        // Only the name P gives PARAGRAPH; a null symbol, None or any other name all read as NONE.
        return symbol != null && symbol.getName().equals(PARAGRAPH.mlName) ? PARAGRAPH : NONE;
    }

    @AtalaInternal
    public PdfName2 toMLCaretSymbol() {
        return PdfName2.fromString(mlName);
    }
}
