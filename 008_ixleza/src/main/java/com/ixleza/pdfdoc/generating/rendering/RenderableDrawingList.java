/*
 * Wraps a non-null PdfDrawingList so it can be passed around as a renderable, opaque drawing list,
 * with a name and a PdfReference that callers set and read. The wrapper never draws anything
 * itself: render always throws PdfException. Its only link to the wrapped list is object identity,
 * which isChildOf tests.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfReference;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class RenderableDrawingList implements PdfRenderable,
      OpaqueDrawingList
{
   private PdfDrawingList drawingList;
   private String name;
   
   private PdfReference xRef;

    public RenderableDrawingList(PdfDrawingList drawingList)
    {
        super();
        // The null check here means drawingList is non-null for the object's whole life, so
        // isChildOf never has to guard against it.
        if (drawingList == null)
            throw new IllegalArgumentException(lookupStrings[0]);
        this.drawingList = drawingList;
    }

   @Override
   public String getName()
   {
      return name;
   }

   @Override
   public void setName(String name)
   {
      this.name = name;
   }

   @Override
   public void render(PdfPageRenderer renderer)
   {
      throw new PdfException(lookupStrings[1]);
   }

    public boolean isChildOf(PdfDrawingList other)
    {
        try {
            // This compares references, not contents: a different instance with equal content does
            // not match, and passing null returns false.
            return other == drawingList;
        } catch (IllegalArgumentException e) { throw e; }
    }
   
   public final PdfReference getXRef()
   {
      return xRef;
   }
   
   public final void setXRef(PdfReference xRef)
   {
      this.xRef = xRef;
   }

    private static final String[] lookupStrings;
    static
    {
        String[] ss = new String[2];
        ss[0] = decode("");
        ss[1] = decode("");
        lookupStrings = ss;
    }

    /* Reverses the XOR masking applied to the string table. */
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        int index = 0;
        while (index < cs.length)
        {
            int mask;
            // The mask is chosen by the index modulo 5, so the masks repeat every five characters;
            // for example, index 7 gives 7 % 5 = 2 and mask 123.
            switch (index % 5)
            {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 5;
                    break;
            }
            cs[index] = (char) (cs[index] ^ mask);
            index++;
        }
        return new String(cs).intern();
    }
}
