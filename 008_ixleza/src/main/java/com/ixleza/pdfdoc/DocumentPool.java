/*
 * Shares one opened PdfDocument among all pages that read from the same ImageInputStream, and
 * counts how many pages still need it. The constructor counts the pages for each stream. Each
 * getDocumentAndMarkUse call opens the document lazily on first request, using the parent's
 * passwords and repair options, then takes one use off the count. When the last counted page has
 * been served, the pool drops its reference, so each page should be asked for once.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
class DocumentPool {


    /**
     * One slot for each distinct value returned by page.getStream(), holding that stream's
     * remaining use count and its document once opened.
     */
    private HashMap<ImageInputStream, DocumentSlot> documents = new HashMap<ImageInputStream, DocumentSlot>();

    public DocumentPool(List<PdfPage> pages) {
        Iterator<PdfPage> it = pages.iterator();
        while (it.hasNext()) {
            PdfPage page = it.next();
            // Example: three pages on stream A and one on stream B leave slot A with uses 3 and
            // slot B with uses 1.
            DocumentSlot slot = documents.get(page.getStream());
            if (slot != null) {
                slot.uses += 1;
            } else {
                slot = new DocumentSlot();
                slot.uses = 1;
                documents.put(page.getStream(), slot);
            }
        }
    }

    public PdfDocument getDocumentAndMarkUse(PdfPage page) throws IOException {
        DocumentSlot slot = documents.get(page.getStream());
        if (slot != null) {
            // A slot whose count is used up rejects further requests instead of opening the
            // document again.
            if (slot.uses == 0) {
                throw new PdfException(strings[1]);
            }
            if (slot.doc == null) {
                String usePass = null;
                if (page.getParent() != null) {
                    usePass = page.getParent().getUserPassword();
                }
                String ownPass = null;
                if (page.getParent() != null) {
                    ownPass = page.getParent().getOwnerPassword();
                }
                RepairOptions repair = null;
                if (page.getParent() != null) {
                    repair = page.getParent().getRepairOptions();
                }
                // The stream is passed by reference so the factory can hand back a different
                // stream, which is then written back to the page.
                AtomicReference<ImageInputStream> ref = new AtomicReference<ImageInputStream>(page.getStream());
                slot.doc = PdfDocument.createMLPdfDocument(usePass, ownPass, repair, ref);
                page.setStream(ref.get());
            }
            // Trace: with uses 3, three calls return the same document, and the third clears
            // slot.doc. A fourth call then throws strings[1] at the zero check.
            slot.uses -= 1;
            PdfDocument ret = slot.doc;
            if (slot.uses == 0) {
                slot.doc = null;
            }
            return ret;
        }
        // Reached for a page whose stream was not among the pages given to the constructor.
        throw new PdfException(strings[0]);
    }

    private class DocumentSlot {

        public int uses;
        public PdfDocument doc;
    }

    private static final String[] strings;

    // message fragments are stored XOR-masked and unmasked once at class load
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask cycles every five characters, so index 7 uses case 2, mask 43.
                switch (i % 5) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
