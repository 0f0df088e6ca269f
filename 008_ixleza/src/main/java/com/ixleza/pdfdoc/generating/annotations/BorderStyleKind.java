package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.products.AtalaInternal;

/**
 * The style of an annotation's border: solid, dashed, beveled, inset or
 * underlined; NONE is written as solid.
 */
public enum BorderStyleKind {
    SOLID("S"), DASHED("D"), BEVELED("B"), INSET("I"), UNDERLINE("U"), NONE("S");

    private final String mlName;

    private BorderStyleKind(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public static BorderStyleKind fromMLBorderStyle(PdfName2 style) {
        if (style != null)
            for (BorderStyleKind kind : values())
                if (kind.mlName.equals(style.getName()))
                    return kind;
        return SOLID;
    }

    @AtalaInternal
    public PdfName2 toMLBorderStyle() {
        return PdfName2.fromString(mlName);
    }
}
