package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class OutlineItem extends OutlineBase
{
    private String title;
    private OutlineBase parent;
    private OutlineItem prev;
    private OutlineItem next;
    private Destination dest;
    private Action action;
    private PdfDictionary2 structureElement;
    Color color;
    private int flags;

    ArrayList<PdfReference> childRefs;
    ArrayList<PdfDictionary> childPages;
    ArrayList<OutlineItem> childOutlines;

    public OutlineItem() 
    {
        super();
        childRefs = new ArrayList<PdfReference>();
        childPages = new ArrayList<PdfDictionary>();
        childOutlines = new ArrayList<OutlineItem>();
    }
   
    @Override
    protected void initializeProperty(PdfDocument doc, String propertyName, PropertyDescriptor d,
                                                       PdfProperty2 pdfProperty, PdfObject value, boolean isIndirect,
                                                       PdfDictionary parentDictionary, PdfReference reference) {
        if(propertyName.equals(strings[1]))
        {
            try
            {
                this.setDest(new Destination(value, doc, reference));
            }
            catch (RuntimeException t)
            {
                if (!this.reportPropertyProblem(doc, propertyName, d, pdfProperty, null, 
                                        value, reference))
                    throw t;
            }
            
        }
        else
        if(propertyName.equals(strings[0]))
        {
            AtomicReference<PdfReference> holder = new AtomicReference<PdfReference>(reference);
            PdfDictionary pdfDict = (PdfDictionary)ReflectionCaster.as(doc.dereferenceFileObjectIfNeeded(value, holder), PdfDictionary.class);
            if(pdfDict != null)
            {
                childPages.add(pdfDict);
                childRefs.add(holder.get());
            }
        }
        else
        if(propertyName.equals(strings[2]))
        {
        }
        else
        {
            super.initializeProperty(doc, propertyName, d, pdfProperty, value, isIndirect, parentDictionary, reference);
            return;
        }

    }

   private boolean loadChild(PdfDocument doc) {
      boolean retValue = false;

      PdfDictionary child = childPages.get(childPages.size() - 1);
      PdfReference childRef = childRefs.get(childRefs.size() - 1);
        
      OutlineItem o = (OutlineItem)ReflectionCaster.as(doc.getObject(childRef.getID(), childRef.getGeneration(), OutlineItem.class), OutlineItem.class);
      if(o != null) {
	 childOutlines.add(o);
         retValue = true;
      }
      return retValue;
   }

   private boolean pullNextChild() {
      boolean retval = true;
      // Grab the last child's children, first child
      if(childOutlines.size() == 0)
         return false;
      OutlineItem lastChild = childOutlines.get(childOutlines.size() - 1);
      if(lastChild.childPages.size() == 0)
         return false;
      childPages.add(lastChild.childPages.get(0));
      childRefs.add(lastChild.childRefs.get(0));
      lastChild.childPages.remove(0);
      lastChild.childRefs.remove(0);
      return retval;
   }

   private void linkChildren() {
      for(int i = 0; i < childOutlines.size(); i++) {
	if(i > 0)
	  childOutlines.get(i).setPrev(childOutlines.get(i-1));
	if(i < childOutlines.size() - 1)
	  childOutlines.get(i).setNext(childOutlines.get(i+1));
      }
   }

   public void buildChain(PdfDocument doc) {
      // Step 1: load the child nodes' children
      while(childPages.size() != 0) {
	if(!loadChild(doc))
	  break;
	if(!pullNextChild())
	  break;
      }
      // Step 2: link the child outline nodes
      linkChildren();
      // Step 3: Clear the pages for the next step
      childPages.clear();
      childRefs.clear();
      // Step 4: recurse the subtrees
      for(OutlineItem i : childOutlines) {
	if(i.getFirst() != null)
	  i.getFirst().buildChain(doc);
      }
      // Step 5: link first child to this item and vice-versa
      if(childOutlines.size() > 0) {
        if(childOutlines.get(0) != null) {
	  setNext(childOutlines.get(0));
          getNext().setPrev(this);
        }
      }
      // Step 6: cleanup child nodes;
      childOutlines.clear();
      if(getFirst() != null)
         getFirst().buildChain(doc);
   }

    @Override
    protected boolean writeCustomProperty(String propertyName, Object value,
					  PdfProperty2 property,
                                          HashMap<String, PdfObjectValue> dictionary, 
                                          PdfReference targetReference, 
                                          PdfDocumentWriter writer) throws IOException 
    {
      if (propertyName.equals(strings[3]))
	return false;
      else 
          return super.writeCustomProperty(propertyName, value, property, dictionary, targetReference, writer);

    }
    /// <summary>
    /// The title to be displayed for the item.
    /// </summary>
    @PdfProperty
    public final String getTitle() {
        return title;
    }
    public final void setTitle(String value) {
        this.title = value;
    }
    /// <summary>
    /// Parent of the item.
    /// </summary>
    @PdfProperty(flags=5)
    public final OutlineBase getParent() {
        return parent;
    }
    public final void setParent(OutlineBase value) {
        this.parent = value;
    }

    /// <summary>
    /// Reference to the previous item at the same level.
    /// </summary>
    @PdfProperty(flags=5)
    public final OutlineItem getPrev() {
        return prev;
    }

    public final void setPrev(OutlineItem value) {
        prev = value;
    }

    /// <summary>
    /// Reference to the next item at the same level.
    /// </summary>
    @PdfProperty(flags=5)
    public final OutlineItem getNext() {
        return next;
    }
    public final void setNext(OutlineItem value) {
        next = value;
    }
    /// <summary>
    /// Destination to be displayed to the viewer in response to the
    /// user items.
    /// </summary>
    @PdfProperty(flags=4)
    public final Destination getDest() {
        return dest;
    }
    public final void setDest(Destination value) {
        dest = value;
    }
    /// <summary>
    /// Action to be taken in response to the item for PDF 1.1 or later.
    /// </summary>
    @PdfProperty(flags=4,version=1.1)
    public final Action getA() {
        return action;
    }
    public final void setA(Action value) {
        action = value;
    }
    /// <summary>
    /// Accesses the structure element for PDF 1.3 or later.
    /// </summary>
    @PdfProperty(flags=5,version=1.3)
    public final PdfDictionary2 getSE() {
        return structureElement;
    }
    public final void setSE(PdfDictionary2 value) {
        structureElement = value;
    }
    /// <summary>
    /// The color to be used for the item's text for PDF 1.4 or later.
    /// </summary>
    @PdfProperty(flags=4,version=1.4)
    public final Color getC() {
        return color;
    }

    public final void setC(Color value) {
        if (value != null) {
            color = new Color(value.getRGB());
        }
    }

    /// <summary>
    /// Flags specifying various characteristics of the item for PDF 1.4 or later.
    /// </summary>
    @PdfProperty(flags=4,version=1.4)
    public final int getF() {
        return flags;
    }
    public final void setF(int value) {
        flags = value;
    }
    private static final String[] strings;
    static {
        // Each entry is unmasked by XOR with a rotating five-character key
        char[] key = { 124, 103, 31, 109, 82 };
        String[] strArray = { "2\002g\031" /* "Next" */, "8\002l\031" /* "Dest" */, ",\025z\033" /* "Prev" */, "(\036o\010" /* "Type" */ };
        for (int index = 0; index < strArray.length; index++) {
            char[] chars = strArray[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key[i % key.length];
            }
            strArray[index] = new String(chars).intern();
        }
        strings = strArray;
    }

}
