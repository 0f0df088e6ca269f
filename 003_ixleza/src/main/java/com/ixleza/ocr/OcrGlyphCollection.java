/*
 * Keeps OcrGlyph objects in an ArrayList, exposes them through the Collection interface plus
 * indexed get and copyTo, and tells registered OcrPageElementEventListeners about every change
 * made through add, remove or clear. Each of these methods changes the list first. It then builds
 * an OcrPageElementEvent carrying this collection, the affected glyph, its index and an action,
 * and passes it to fireElementChanged. addAll, removeAll and retainAll work one element at a time
 * through add and remove, so listeners get one event per element rather than one for the batch.
 * Read methods call the list directly and fire nothing. The iterator is the list's own, so
 * removing through it changes the list without any event.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class OcrGlyphCollection implements Collection<OcrGlyph>, Serializable {
   private static final long serialVersionUID = 1L;

   /**
    * Holds the glyphs in insertion order; every index sent to listeners is a position in this list
    * at the moment of the change.
    */
   private ArrayList<OcrGlyph> glyphs;
   /**
    * Stores the registered listeners as class/listener pairs, which fireElementChanged walks on
    * every change.
    */
   private EventListenerList listeners;
   
   public OcrGlyphCollection() {
      super();
      glyphs = new ArrayList<OcrGlyph>();
      listeners = new EventListenerList();
   }

   /* (non-Javadoc)
    * @see java.util.Collection#add(java.lang.Object)
    */
   public boolean add(OcrGlyph glyph) {
      try  {
         boolean flag;
         if (flag = glyphs.add(glyph)) {
            // ArrayList.add always appends and returns true, so the event fires for every added
            // glyph, null included, with the index of the new last slot.
            this.fireInsertComplete(glyphs.size() - 1, glyph);
         }
         return flag;
      }
      catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /* (non-Javadoc)
    * @see java.util.Collection#addAll(java.util.Collection)
    */
   public boolean addAll(Collection<? extends OcrGlyph> c) {
      boolean flag = false;
      // Fires one INSERT event per element, in c's iteration order; an empty c returns false and
      // fires nothing.
      for (OcrGlyph glyph : c) flag |= this.add(glyph);
      return flag;
   }

   public OcrGlyph get(int index) {
      return glyphs.get(index);
   }
   
   /* (non-Javadoc)
    * @see java.util.Collection#clear()
    */
   public void clear() {
      glyphs.clear();
      // CLEAR is sent with no element and index 0, even when the list was already empty.
      fireClearComplete();
   }

   /* (non-Javadoc)
    * @see java.util.Collection#contains(java.lang.Object)
    */
   public boolean contains(Object o) {
      return glyphs.contains(o);
   }

   /* (non-Javadoc)
    * @see java.util.Collection#containsAll(java.util.Collection)
    */
   public boolean containsAll(Collection<?> c) {
      return glyphs.containsAll(c);
   }

   /* (non-Javadoc)
    * @see java.util.Collection#isEmpty()
    */
   public boolean isEmpty() {
      return glyphs.isEmpty();
   }

   /* (non-Javadoc)
    * @see java.util.Collection#iterator()
    */
   public Iterator<OcrGlyph> iterator() {
      return glyphs.iterator();
   }

   /* (non-Javadoc)
    * @see java.util.Collection#remove(java.lang.Object)
    */
   public boolean remove(Object o) {
      // index must be taken before the element is gone
      int index = this.glyphs.indexOf(o);
      boolean flag;
      // When o is absent, indexOf gives -1 and remove returns false, so no event is sent.
      if (flag = glyphs.remove(o)) {
        fireRemoveComplete(index, o);
      }
      return flag;
   }

   /* (non-Javadoc)
    * @see java.util.Collection#removeAll(java.util.Collection)
    */
   public boolean removeAll(Collection<?> c) {
       boolean flag = false;
       // The inner loop repeats until no occurrence is left and fires one REMOVE per removal with
       // the index at that moment; e.g. removing [a] from [a, b, a] fires index 0 and then index
       // 1, because the second a shifts down.
       for (Object o : c) while (this.remove(o)) flag = true;
       return flag;
   }

   /* (non-Javadoc)
    * @see java.util.Collection#retainAll(java.util.Collection)
    */
   public boolean retainAll(Collection<?> c) {
       boolean flag = false;
       // Loops over a snapshot, so each removal (which also fires an event) does not disturb
       // iteration of the live list; each snapshot entry missing from c removes one matching
       // occurrence.
       for (OcrGlyph glyph : new ArrayList<OcrGlyph>(glyphs)) if (!c.contains(glyph)) flag |= this.remove(glyph);
       return flag;
   }

   /* (non-Javadoc)
    * @see java.util.Collection#size()
    */
   public int size() {
      return glyphs.size();
   }

   /* (non-Javadoc)
    * @see java.util.Collection#toArray()
    */
   public Object[] toArray() {
      return glyphs.toArray();
   }

   /* (non-Javadoc)
    * @see java.util.Collection#toArray(T[])
    */
   public <T> T[] toArray(T[] a) {
      return glyphs.toArray(a);
   }

   /**
    * Assigned once in the static initializer at the end of the class, which runs when the class is
    * initialized, so copyTo always finds it set.
    */
   private static final String copyToErrorMessage;

   /**
    * Copies glyphs starting at list position arrayIndex into array from slot 0, stopping when the
    * list or the array runs out; e.g. 5 glyphs, arrayIndex 2 and an array of length 2 give
    * array[0] = glyph 2 and array[1] = glyph 3. A negative arrayIndex with a non-empty array makes
    * glyphs.get throw IndexOutOfBoundsException.
    */
   public void copyTo(OcrGlyph[] array, int arrayIndex) {
      try {
         if (array == null) throw new IllegalArgumentException(copyToErrorMessage);
        for (int i = 0; (arrayIndex < glyphs.size()); i++, arrayIndex++) {
            if (i < array.length) {
                array[i] = glyphs.get(arrayIndex);
                continue;
            }
            break;
        }
      }
      catch (IllegalArgumentException e) {
         throw e;
      }
   }
    protected void fireClearComplete() {
        fireElementChanged(new OcrPageElementEvent(this, null, 0, OcrPageElementAction.CLEAR));
    }

   protected void fireInsertComplete(int i, Object obj) {
      fireElementChanged(new OcrPageElementEvent(this, obj, i, OcrPageElementAction.INSERT));
  }

  protected void fireRemoveComplete(int i, Object obj) {
      fireElementChanged(new OcrPageElementEvent(this, obj, null, i, OcrPageElementAction.REMOVE));
  }

  protected void fireSetComplete(int i, Object one, Object another) {
      fireElementChanged(new OcrPageElementEvent(this, one, another, i, OcrPageElementAction.SET));
  }

  protected void fireElementChanged(OcrPageElementEvent eve) {
      // getListenerList returns class/listener pairs in registration order, so stepping back by
      // two from the end notifies the newest listener first. Listeners run synchronously on the
      // calling thread; one that throws stops the rest, and the exception leaves add, remove or
      // clear after the list has already changed.
      Object[] listenersList = listeners.getListenerList();
      for (int index  = listenersList.length - 2; index >= 0; index -= 2) {
          if (listenersList[index] == OcrPageElementEventListener.class)
              ((OcrPageElementEventListener)listenersList[index + 1]).ocrPageElementEventOccurred(eve);
      }
  }
  
  /**
   * A listener added twice is kept twice and notified twice per event; EventListenerList ignores a
   * null listener.
   */
  public final void addOcrPageElementEventListener(OcrPageElementEventListener listener) {
     listeners.add(OcrPageElementEventListener.class, listener);
  }

  public final void removeOcrPageElementEventListener(OcrPageElementEventListener listener) {
     listeners.remove(OcrPageElementEventListener.class, listener);
  }

  static
   {
       // the message is stored XOR-encoded with a repeating five-value key
       char[] chars = "".toCharArray();
       for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
             case 0:
                key = 58;
                break;
             case 1:
                key = 12;
                break;
             case 2:
                key = 99;
                break;
             case 3:
                key = 127;
                break;
             default:
                key = 89;
                break;
          }
          chars[i] = (char) (chars[i] ^ key);
       }
       // intern returns the canonical String for the decoded characters, which copyTo uses as its
       // IllegalArgumentException message.
       copyToErrorMessage = (new String(chars)).intern();
   }
}
