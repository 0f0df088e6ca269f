/*
 * Adapter that forwards each OCR page-constructing event, with the PageConstructionHandler it was
 * created for, to that class's static handlePageConstructing method; page-constructed events are
 * accepted and ignored.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.ocr.events.OcrPageConstructionEvent;
import com.ixleza.ocr.events.OcrPageConstructionEventListener;

class PageConstructionRelay implements OcrPageConstructionEventListener
{
  final PageConstructionHandler owner;

  PageConstructionRelay(PageConstructionHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public void ocrPageConstructingEventOccurred(OcrPageConstructionEvent evt)
  {
    PageConstructionHandler.handlePageConstructing(owner, evt);
  }

  @Override
  public void ocrPageConstructedEventOccurred(OcrPageConstructionEvent evt)
  {
  }

}
