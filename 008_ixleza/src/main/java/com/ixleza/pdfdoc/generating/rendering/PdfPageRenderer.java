/*
 * Base class for a renderer that draws one page. It requires global resources at construction and
 * holds text and drawing surfaces that subclasses install. It also keeps a link to a parent
 * renderer, used when drawing into templates. Subclasses supply graphics state save and restore,
 * colour application and creation of template renderers; makeDrawingTemplateRenderer wraps that
 * factory and sets the parent link.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

public abstract class PdfPageRenderer
{
  public PdfPageRenderer(GlobalResources globalResources)
  {
    // Rejecting null here means getGlobalResources never returns null.
    if (globalResources == null)
    {
      throw new IllegalArgumentException(messages);
    }
    setGlobalResources(globalResources);
  }
  
  public abstract void gSave();
  
  public abstract void gRestore();
  
  /**
   * Remains null until a subclass calls setTextSurface; the same holds for the drawing surface.
   */
  private PdfTextSurface textSurface;
  
  public final PdfTextSurface getTextSurface()
  {
    return this.textSurface;
  }
  
  protected final void setTextSurface(PdfTextSurface textSurface)
  {
    this.textSurface = textSurface;
  }
  
  private PdfDrawingSurface drawingSurface;
  
  public final PdfDrawingSurface getDrawingSurface()
  {
    return this.drawingSurface;
  }
  
  protected final void setDrawingSurface(PdfDrawingSurface drawingSurface)
  {
    this.drawingSurface = drawingSurface;
  }
  
  private GlobalResources globalResources;
  
  public final GlobalResources getGlobalResources()
  {
    return this.globalResources;
  }
  
  private final void setGlobalResources(GlobalResources globalResources)
  {
    this.globalResources = globalResources;
  }
  
  @AtalaInternal
  public abstract void applyStrokeColorToGraphics(PdfColor paramPdfColor);
  
  @AtalaInternal
  public abstract void applyFillColorToGraphics(PdfColor paramPdfColor);
  
  /**
   * Null for a page-level renderer; set only on renderers made by makeDrawingTemplateRenderer.
   */
  private PdfPageRenderer parentPageRenderer;
  
  public final PdfPageRenderer getParentPageRenderer()
  {
    return this.parentPageRenderer;
  }
  
  protected final void setParentPageRenderer(PdfPageRenderer parentPageRenderer)
  {
    this.parentPageRenderer = parentPageRenderer;
  }
  
  public PdfPageRenderer makeDrawingTemplateRenderer(DrawingTemplate drawingTemplate)
  {
    // The hook must return a non-null renderer, because the result is dereferenced two lines
    // below.
    PdfPageRenderer pageRenderer = llMakeDrawingTemplateRenderer(drawingTemplate);
    // Template renderers always point at the top-level page renderer.
    PdfPageRenderer parentRenderer = getParentPageRenderer() != null ? getParentPageRenderer() : this;
    pageRenderer.setParentPageRenderer(parentRenderer);
    return pageRenderer;
  }
  
  protected abstract PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate paramDrawingTemplate);
  
  // Message strings are stored scrambled with a repeating five-value XOR key.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: key = 16; break;
      case 1: key = 6; break;
      case 2: key = 35; break;
      case 3: key = 112; break;
      default: key = 40; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * The only message, used by the constructor's null check.
   */
  private static final String messages = decode("");
}
