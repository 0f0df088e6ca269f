package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * Puts the resources that something saved with a page names (an annotation's
 * default appearance font) into the page's resource dictionary.
 */
@AtalaInternal
public class ExportContext {
    private final PdfDocumentWriter writer;
    private final PdfDictionary2 resources;
    private final ImportResourceInfo importResourceInfo;

    public ExportContext(PdfDocumentWriter writer, PdfDictionary2 resources, ImportResourceInfo importResourceInfo) {
        this.writer = writer;
        this.resources = resources;
        this.importResourceInfo = importResourceInfo;
    }

    /**
     * @return the name the page's resources give the font: a document font is
     *         added to them under its local name; any other name is one the
     *         page's resources already have (an imported page's) and is kept
     */
    public String aggregateFont(LocalResources localResources, GlobalResources globalResources, String fontName) {
        if (!globalResources.getFonts().contains(fontName))
            return fontName;
        String localName = localResources.getFonts().localResourceNameForGlobalResource(fontName, globalResources);
        localResources.writeInto(resources);
        return localName;
    }
}
