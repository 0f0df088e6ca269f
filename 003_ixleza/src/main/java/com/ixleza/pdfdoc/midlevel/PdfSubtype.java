package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of the /Subtype entry of an XObject, by their PDF names.
 */
@AtalaInternal
public enum PdfSubtype
{
    IMAGE("Image");

    private final String name;

    private PdfSubtype(String name)
    {
        this.name = name;
    }

    public String nameString()
    {
        return name;
    }
}
