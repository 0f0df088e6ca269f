/*
 * Holds a StoredStream, a name, and a start and length into the decoded stream, and exposes them
 * as a renderable, opaque drawing list. Both constructors set start and length to -1, and those
 * values stay until the setters replace them. The content is not checked, so the one-argument
 * constructor accepts null. Like the other wrapper, render always throws PdfException instead of
 * drawing.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class RenderableStoredStream implements PdfRenderable,
      OpaqueDrawingList
{
   private String name;
   private StoredStream content;
   private long decodedStreamStart;
   private long decodedStreamLength;

    public RenderableStoredStream(StoredStream content)
   {
      // This calls the no-argument constructor first, so the -1 start and length are in place
      // before the content is stored.
      this();
      this.setContent(content);
   }
   
   public RenderableStoredStream()
   {
      super();
      this.setDecodedStreamStart(-1);
      this.setDecodedStreamLength(-1);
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

   public final StoredStream getContent()
   {
      return content;
   }

   public final void setContent(StoredStream content)
   {
      this.content = content;
   }

   @Override
   public void render(PdfPageRenderer renderer)
   {
      // This always throws, so a caller that reaches this object through PdfRenderable gets an
      // exception rather than output.
      throw new PdfException(lookupString);
   }
   
   public final long getDecodedStreamStart()
   {
      return decodedStreamStart;
   }
   
   public final void setDecodedStreamStart(long decodedStreamStart)
   {
      this.decodedStreamStart = decodedStreamStart;
   }
   
   public final long getDecodedStreamLength()
   {
      return decodedStreamLength;
   }
   
   public final void setDecodedStreamLength(long decodedStreamLength)
   {
      this.decodedStreamLength = decodedStreamLength;
   }

    private static final String lookupString;
    static
    {
        lookupString = decode("");
    }

    /* Reverses the XOR masking applied to the string. */
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        int index = 0;
        do
        {
            int mask;
            // The mask is chosen by the index modulo 5: indices 0 and 5 use 29, and index 4 uses
            // 126, so the pattern repeats every five characters.
            switch (index % 5)
            {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 126;
                    break;
            }
            cs[index] = (char) (cs[index] ^ mask);
            index++;
        }
        while (index < cs.length);
        // intern returns the pooled instance of the string, so equal decoded results share one
        // object.
        return new String(cs).intern();
    }
}
