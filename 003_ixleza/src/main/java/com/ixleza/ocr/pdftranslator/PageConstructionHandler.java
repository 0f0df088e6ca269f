/*
 * Connects one document's engine page construction events to the translator's listeners.
 * handlePageConstructing finds the page's position in the document by identity, wraps the page in
 * a fresh PdfPageInfo and fires the translator's event. A page that is not in the document gets an
 * index equal to the page count.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.ocr.OcrDocument;
import com.ixleza.ocr.OcrPage;
import com.ixleza.ocr.events.OcrPageConstructionEvent;

/**
 * Passes the engine's page construction events of a document being
 * translated on to the translator's page construction listeners.
 */
class PageConstructionHandler
{
  final PdfTranslator translator;
  final OcrDocument document;
  final PageConstructionRelay relay = new PageConstructionRelay(this);

  PageConstructionHandler(PdfTranslator translator, OcrDocument document)
  {
    this.translator = translator;
    this.document = document;
  }

  static void handlePageConstructing(PageConstructionHandler handler, OcrPageConstructionEvent evt)
  {
    int index = 0;
    for (OcrPage page : handler.document.getPages())
    {
      if (page == evt.getPage())
        break;
      index++;
    }
    handler.translator.firePageConstructing(new PdfPageConstructionEvent(handler.translator, evt.getPage(),
        new PdfPageInfo(handler.translator), index));
  }
}
