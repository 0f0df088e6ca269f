/*
 * Event carrying one OCR page, its PdfPageInfo and its page index, all fixed at construction
 * through private setters. The skip flag starts false and is the only value with a public setter,
 * so a listener can mark the page as skipped; getPageInfo returns the object itself, so a listener
 * can also change that page's settings through it.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.ocr.OcrPage;

import java.util.EventObject;

public class PdfPageConstructionEvent extends EventObject
{
  private static final long serialVersionUID = 1L;
  
  private OcrPage page;
  private PdfPageInfo pageInfo;
  private int pageIndex;
  private boolean skipPage;
    
  public PdfPageConstructionEvent(Object source, OcrPage targetPage, PdfPageInfo targetPageInfo, int targetPageIndex)
  {
    super(source);
        
    this.setPage(targetPage);
    this.setPageInfo(targetPageInfo);
    this.setPageIndex(targetPageIndex);
    this.setSkipPage(false);
  }
    
  public final OcrPage getPage()
  {
    return page;
  }
    
  private final void setPage(OcrPage value)
  {
    page = value;
  }
    
  public final PdfPageInfo getPageInfo()
  {
    return pageInfo;
  }
    
  private final void setPageInfo(PdfPageInfo value)
  {
    pageInfo = value;
  }
    
  public final int getPageIndex()
  {
    return pageIndex;
  }
    
  private final void setPageIndex(int value)
  {
    pageIndex = value;
  }
    
  public final boolean getSkipPage()
  {
    return skipPage;
  }
    
  public final void setSkipPage(boolean value)
  {
    skipPage = value;
  }
}
