package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.midlevelextensions.ContentStreamRunner;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/**
 * The interactive form of a document.
 */
public class PdfForm {

    /**
     * Reads a default appearance string (/DA): its font, size, colours and
     * text state.
     *
     * @param importInfo the names the imported resources use, among them the
     *        font name the string gives
     * @return the text appearance, or null when there is no string
     */
    @AtalaInternal
    public static PdfTextAppearance dAStringToAPdfTextAppearance(PdfDocument document, ImportResourceInfo importInfo,
            String daString) {
        if (daString == null)
            return null;
        ContentStreamRunner runner = new ContentStreamRunner(daString);
        runner.run(document, document.getXrefTable());
        return PdfTextAppearance.fromMLPdfGState(runner.getGState());
    }
}
