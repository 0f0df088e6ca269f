/*
 * Runs a document's pages through a fixed sequence of steps and reports progress to registered
 * listeners as it goes. render records how many pages were requested and fires a start event, then
 * handles each page in turn: a begin-page event, a fresh page renderer from the abstract factory,
 * the llGenerate hook, and an end-page event. A completion event and llEndDoc run in a finally
 * block. Subclasses take part by implementing makePageRenderer and overriding the empty ll hooks.
 * pageCount and pageIndex are instance fields reset by each render call and read by every event.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.util.Collection;

import javax.swing.event.EventListenerList;

public abstract class DocumentRenderer
{
  /**
   * Holds (listener class, listener) pairs, so one list could carry several listener types.
   */
  private EventListenerList listeners = new EventListenerList();
  /**
   * Cleared when a document begins and set when a page throws, so llEndDoc, running in the finally
   * block, can tell whether rendering failed.
   */
  private boolean errorOccurred;
  private int pageCount = 0;
  /**
   * Zero-based position within the requested pages, advanced only after a page finishes.
   */
  private int pageIndex = 0;

  protected void fireDocumentProgress(RenderProgressEvent event)
  {
    // The array alternates class and listener, so the walk starts at the last pair and steps back
    // by two; with two listeners the length is 4 and i visits 2, then 0, notifying the
    // later-registered listener first.
    Object[] listeners = this.listeners.getListenerList();
    int total = listeners.length - 2;
    int step = -2;
    int i = total;
    
    while (i >= 0)
    {
      if (listeners[i] == RenderProgressEventListener.class)
      {
        ((RenderProgressEventListener)listeners[(i + 1)]).renderProgressOccurred(event);
      }
      i += step;
    }
  }
  
  public final void addDocumentProgressListener(RenderProgressEventListener listener)
  {
    this.listeners.add(RenderProgressEventListener.class, listener);
  }
  
  public final void removeDocumentProgressListener(RenderProgressEventListener listener)
  {
    this.listeners.remove(RenderProgressEventListener.class, listener);
  }
  
  protected final boolean getErrorOccurred()
  {
    return this.errorOccurred;
  }
  
  protected final void setErrorOccurred(boolean errorOccurred)
  {
    this.errorOccurred = errorOccurred;
  }
  
  private void beginDocument(PdfGeneratedDocument document)
  {
    setErrorOccurred(false);
    // The start event always carries 0 of pageCount, because render has just reset pageIndex.
    fireDocumentProgress(new RenderProgressEvent(this, this.pageIndex, this.pageCount, messages[6]));
    llBeginDoc(document);
  }
  
  private void endDocument(PdfGeneratedDocument document)
  {
    // The completion event reports pageCount of pageCount even after a failure partway through.
    fireDocumentProgress(new RenderProgressEvent(this, this.pageCount, this.pageCount, messages[3]));
    llEndDoc(document);
  }
  
  public void render(PdfGeneratedDocument document)
  {
    render(document, document.getPages());
  }
  
  public void render(PdfGeneratedDocument document, Collection<BasePage> requestedPages)
  {
    // The count is taken from the requested collection, not from the whole document.
    this.pageCount = requestedPages.size();
    this.pageIndex = 0;
    // With no pages, a single 1-of-1 event is fired and neither llBeginDoc nor llEndDoc is called.
    if (this.pageCount == 0)
    {
      setErrorOccurred(false);
      fireDocumentProgress(new RenderProgressEvent(this, 1, 1, messages[0]));
      return;
    }
    beginDocument(document);
    try
    {
      for (BasePage page : requestedPages) {
        renderPage(document, page);
    
        this.pageIndex += 1;
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      setErrorOccurred(true);
      // The flag is set before rethrowing, so the finally block below already sees it; only
      // RuntimeException is caught, so an Error leaves the flag false.
      throw localRuntimeException;
    }
    finally
    {
      // Runs whenever beginDocument did, whether the loop finished or threw.
      endDocument(document);
    }
  }
  
  private void renderPage(PdfGeneratedDocument document, BasePage page)
  {
    beginPage(document, page);
    // A new page renderer is requested for every page rather than reused.
    PdfPageRenderer pageRenderer = makePageRenderer(document, page);
    generatePage(document, page, pageRenderer);
    endPage(document, page);
  }
  
  private void endPage(PdfGeneratedDocument document, BasePage page)
  {
    // pageIndex is read before render increments it, so the first requested page reports 0.
    String message = messages[4] + this.pageIndex + messages[5];
    fireDocumentProgress(new RenderProgressEvent(this, this.pageIndex, this.pageCount, message));
    llEndPage(document, page);
  }
  
  protected void llEndPage(PdfGeneratedDocument document, BasePage page) {}
  
  private void beginPage(PdfGeneratedDocument document, BasePage page)
  {
    // Numbering here comes from the whole document, unlike endPage: rendering only the 5th and 7th
    // of 10 pages gives begin events 4 of 10 and 6 of 10, but end events 0 of 2 and 1 of 2.
    int pageNumber = document.getPages().indexOf(page);
    fireDocumentProgress(new RenderProgressEvent(this, pageNumber, document.getPages().size(), messages[1] + pageNumber + messages[2]));
    llBeginPage(document, page);
  }
  
  protected void llBeginPage(PdfGeneratedDocument document, BasePage page) {}
  
  private void generatePage(PdfGeneratedDocument document, BasePage page, PdfPageRenderer pageRenderer)
  {
    llGenerate(document, page, pageRenderer);
  }
  
  protected abstract PdfPageRenderer makePageRenderer(PdfGeneratedDocument paramPdfGeneratedDocument, BasePage paramBasePage);
  
  protected void llBeginDoc(PdfGeneratedDocument document) {}
  
  protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer pageRenderer) {}
  
  protected void llEndDoc(PdfGeneratedDocument document) {}
  
  // Message strings are stored scrambled with a repeating five-value XOR key.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key cycles with the character position, so position 5 reuses the key of position 0;
      // applying decode twice restores the input.
      switch (i % 5)
      {
      case 0: key = 15; break;
      case 1: key = 73; break;
      case 2: key = 32; break;
      case 3: key = 23; break;
      default: key = 21; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  private static final String[] messages;
  
  static
  {
    // Indexes 1 and 2, and 4 and 5, are used as text placed before and after a page number.
    String[] decoded = new String[7];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    decoded[6] = decode("");
    messages = decoded;
  }
}
