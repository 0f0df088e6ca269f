/*
 * Represents a thread bead, whose action subtype is set to THREAD on construction. Its B entry can
 * arrive from a file either as a dictionary or as a number, so initializeProperty stores it in one
 * of two fields, target or targetIndex. writeCustomProperty writes back whichever of them is set,
 * preferring the dictionary. F is kept as a plain string property.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class Bead extends ExplicitDestination
{
    private String fileName;
    private PdfDictionary2 target;
    
    /**
     * Index value used when the target is read from a file as a number
     * rather than a dictionary.  If target != null then targetIndex is
     * invalid.
     */
    private int targetIndex = -1;

    // String is stored XOR-encoded and decoded once when the class is loaded
    private static final String STRING;

    /**
     * Decodes the message prefix used when B is neither a dictionary nor a number, with the same
     * five-key XOR scheme as the other classes in this package.
     */
    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        STRING = new String(chars).intern();
    }

    /**
     * Initializes a new instance of the Bead class.
     */
    public Bead()
    {
        setS(ActionType.THREAD);
    }

    @Override
    protected void initializeProperty(PdfDocument file, String pdfName,
            PropertyDescriptor desc, PdfProperty2 fieldProp, PdfObject obj,
            boolean parentInline, PdfDictionary parentDictionary,
            PdfReference myRef)
    {
        // The B entry is handled here; other keys go to the base class.
        if (pdfName.equals("B"))
        {
            AtomicReference<PdfReference> dict = new AtomicReference<PdfReference>(
                    myRef);
            obj = file.dereferenceFileObjectIfNeeded(obj, dict);
            // The reference reported by dereferencing is kept so the loaded dictionary is tied to
            // where it actually came from.
            PdfReference dictRef = dict.get();

            try
            {
                // Dictionary form: stored as target, and targetIndex is left as it was.
                if (obj.getType() == PdfObjectType.DICTIONARY)
                {
                    this.setB((PdfDictionary2) PdfObjectWriter.fromFilePdfObject
                            (file, obj, PdfDictionary2.class, parentInline, dictRef));
                    return;
                }
            }
            catch (Exception ex)
            {
                throw ex;
            }
            try
            {
                // Numeric form: its integer value becomes targetIndex, and target is left as it
                // was.
                if (obj.getType() == PdfObjectType.NUMBER)
                {
                    this.setBIndex(((PdfNumber) obj).getIValue());
                    return;
                }
            }
            catch (Exception ex)
            {
                throw ex;
            }
            // Any other object type fails with PdfException naming the type.
            throw new PdfException(STRING + obj.getType().toString());
        }
        super.initializeProperty(file, pdfName, desc, fieldProp, obj,
                parentInline, parentDictionary, myRef);
    }

    @Override
    protected boolean writeCustomProperty(String key, Object value,
            PdfProperty2 props, HashMap<String, PdfObjectValue> objects,
            PdfReference extRef, PdfDocumentWriter docWriter) throws IOException
    {
        if (key.equals("B"))
        {
            // Nothing is written when neither form is present, for example target null and
            // targetIndex -1.
            if (this.getB() == null && this.getBIndex() < 0)
                return false;
            // When both are set, the dictionary wins and the index is not written.
            if (this.getB() != null)
            {
                PdfObjectWriter.writeName(key, extRef, docWriter);
                PdfObjectWriter.writeReferencedObject(this.getB(), extRef,
                        docWriter);
                return true;
            }

            // Example: target null and targetIndex 3 writes the number under B, and the writer's
            // result is returned as this method's result.
            return PdfObjectWriter.writeNumberOptional(key,
                    this.getBIndex(), extRef, docWriter, true);
        }
        return super.writeCustomProperty(key, value, props, objects, extRef,
                docWriter);
    }

    @PdfProperty(flags = 4)
    public final String getF()
    {
        return fileName;
    }

    public final void setF(String value)
    {
        fileName = value;
    }
    
    @PdfProperty(flags = 6)
    public final PdfDictionary2 getB()
    {
        return target;
    }

    public final void setB(PdfDictionary2 value)
    {
        this.target = value;
    }
    
    public final int getBIndex()
    {
        return this.targetIndex;
    }
    
    public final void setBIndex(int value)
    {
        this.targetIndex = value;
    }
}
