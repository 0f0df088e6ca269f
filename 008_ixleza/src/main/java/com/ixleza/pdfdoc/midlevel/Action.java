/*
 * Models an action dictionary that can run itself and then a chain of follow-on actions, and that
 * reads that chain from a file and writes it back. performAction guards against re-entry, calls
 * the llPerformAction hook that subclasses override, then performs each Action found in the next
 * list. While loading, initializeProperty intercepts one key, turns its value into an array, and
 * converts each element into an Action through readNextAction. writeCustomProperty writes the same
 * list back as an array of references.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Dictionary class representing an action.
 */
@AtalaInternal
public class Action extends PdfDictionary2
{
    /**
     * Set while performAction runs, so a chain that leads back to an action already in progress
     * (A's next holds B, B's next holds A) stops there instead of recursing forever.
     */
    private boolean performing = false;

    ActionType subtype;
    /**
     * If additional actions are chained, when this one is performed - perform
     * the next one too
     */
    private PdfList next;

    // Strings are stored XOR-encoded and decoded once when the class is loaded
    private static final String[] STRINGS;

    /**
     * Each entry is decoded once at class load, so the read and write paths find their keys ready
     * before any instance exists; entries 0 and 2 come from the same encoded literal, so reading
     * and writing use the same key.
     */
    static
    {
        String[] encoded = { "T\0062d" /* "Next" */, "", "T\0062d" /* "Next" */, "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            STRINGS[i] = decode(encoded[i]);
    }

    /**
     * XORs each character with one of five fixed keys chosen by its position modulo 5, then
     * interns the result; applying the same keys again restores the input, and an empty input
     * yields an empty string.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Subclass behaviour runs first, then each chained action in list order; the finally block
     * clears the guard even when a subclass throws, so the action can be performed again later.
     */
    public final void performAction(PdfDocument destDoc)
    {
        if (performing)
            return;
        performing = true;
        try
        {
            llPerformAction(destDoc);
            // next is null when no chain was read or set; list entries that are not Action
            // instances are skipped silently.
            if (getNext() != null)
            {
                for (Object nextChain : getNext())
                    if (nextChain instanceof Action)
                        ((Action) nextChain).performAction(destDoc);
            }
        }
        finally
        {
            performing = false;
        }
    }

    protected void llPerformAction(PdfDocument destDoc)
    {
        // this is the standard base 'action' - it doesn't actually do anything
        // subclasses should do things with the model here
    }

    @Override
    protected void initializeProperty(PdfDocument doc, String docKey,
            PropertyDescriptor desc, PdfProperty2 attr, PdfObject obj,
            boolean isInline, PdfDictionary pdfDict, PdfReference dictReference)
    {
        // Only the chain key is handled here; every other key falls through to the base class.
        if (docKey.equals(STRINGS[2]))
        {
            AtomicReference<PdfReference> dict = new AtomicReference<PdfReference>(
                    dictReference);
            // The holder starts at this dictionary's reference, and dereferencing may replace it
            // with the reference of the object it resolved.
            obj = doc.dereferenceFileObjectIfNeeded(obj, dict);
            // A lone dictionary is wrapped into a one-element array, so both the single and the
            // array form go through the same loop below.
            if (obj.getType() == PdfObjectType.DICTIONARY)
                obj = new PdfArray(new PdfObject[] { obj });
            try
            {
                if (!(obj instanceof PdfArray))
                    throw new PdfException(STRINGS[1] + obj.getType().toString());
            }
            catch (Exception ex)
            {
                throw ex;
            }
            PdfArray arr = (PdfArray) obj;
            // Elements are converted in order, and setNext runs only after all of them succeed, so
            // a failing element throws and leaves the existing chain untouched.
            PdfList actions = new PdfList();
            for (int x = 0; x < arr.length(); x++)
            {
                actions.add(readNextAction(doc, dictReference, arr.get(x)));
            }
            this.setNext(actions);

        }
        else
            super.initializeProperty(doc, docKey, desc, attr, obj, isInline,
                    pdfDict, dictReference);
    }
    
    /**
     * Resolves one chain element to a dictionary and builds it as an Action; anything that is not
     * a dictionary, or that does not build into an Action (including a null result), raises
     * PdfException naming what was found.
     */
    private Action readNextAction(PdfDocument doc, PdfReference dictReference, PdfObject obj)
    {
        AtomicReference<PdfReference> dict;
        dict = new AtomicReference<PdfReference>(dictReference);
        obj = doc.dereferenceFileObjectIfNeeded(obj, dict);
        if (obj.getType() != PdfObjectType.DICTIONARY)
            throw new PdfException(STRINGS[5] + obj.getType().toString());
        // The reference left in the holder after dereferencing, not the parent's, is passed on as
        // the element's own reference.
        PdfDictionary2 pdfchain = PdfDictionary2.fromFilePdfDict(doc, (PdfDictionary)obj, 
                Action.class, dict.get());
        try
        {
            boolean fOK = pdfchain instanceof Action;
            if (!fOK)
            {
                throw new PdfException(STRINGS[3] +
                        (pdfchain == null ? STRINGS[4] : pdfchain.getClass().getName()));
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        return (Action)pdfchain;
    }
    /**
     * Handles only the chain key and defers every other key to the base class.
     */
    @Override
    protected boolean writeCustomProperty(String key, Object value,
            PdfProperty2 props, HashMap<String, PdfObjectValue> objs,
            PdfReference extRef, PdfDocumentWriter docWriter) throws IOException
    {
        if (key.equals(STRINGS[0]))
        {
            // A null or empty chain returns false and writes nothing for the key.
            if (getNext() == null || getNext().size() == 0)
                return false;
            PdfObjectWriter.writeName(key, extRef, docWriter);
            PdfObjectWriter.writeArrayOfReferences(getNext(), extRef,
                    docWriter);
            return true;
        }
        return super.writeCustomProperty(key, value, props, objs, extRef,
                docWriter);
    }

    @PdfProperty(flags = 8)
    public final PdfObjectType2 getType()
    {
        return PdfObjectType2.ACTION;
    }

    @PdfProperty(flags = 12)
    public final ActionType getS()
    {
        return this.subtype;
    }
    
    /**
     * Subclasses fix the subtype here, as Bead's constructor does with THREAD.
     */
    public final void setS(ActionType value)
    {
        this.subtype = value;
    }

    @PdfProperty(flags = 6, version = 1.2)
    public final PdfList getNext()
    {
        return this.next;
    }

    public final void setNext(PdfList value)
    {
        this.next = value;
    }
}
