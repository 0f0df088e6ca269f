/*
 * Models five on/off usage flags as a PDF object and writes them as an array of names. A new
 * object has only the PDF flag set. fromArray and initializeFromRealizedObject match each array
 * entry to a property name through enableFlagByName, and they only ever switch flags on. toStream
 * reads the object's PDF properties by reflection, requires each value to be Boolean, and writes
 * one name per true flag between the array's opening and closing strings.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.List;

@AtalaInternal
public class ContentUsage extends PdfDictionary2 {
    private boolean pdf;
    private boolean text;
    private boolean imageB;
    private boolean imageC;
    private boolean imageI;

    /**
     * Only the PDF flag starts on, so an object built from an array keeps it on even when the
     * array omits it.
     */
    public ContentUsage() {
        super();
        pdf = true;
        text = false;
        imageB = false;
        imageC = false;
        imageI = false;
    }
    
    
    @Override
    public void toStream(PdfReference targetReference, PdfDocumentWriter writer) {

        try {
            PdfReference reference = targetReference;
            // If the writer has already given this object a reference, that reference replaces the
            // caller's one, and the output is framed by matching begin and end definition calls.
            if (writer.hasReference(this)) {
                reference = writer.getReference(this);
                PdfObjectWriter.writeReferenceDefinitionBegin(this, reference, writer);
            }
            writer.getWriter().indent();
            writer.getWriter().println(strings[2]);

            List colorSpaceProperties = getPdfProperties(this.getClass());
            // A true flag writes its name, and a true flag that is not last then ends the line.
            // The last entry closes the indentation, with a line break only if it is true. A false
            // flag that is not last writes nothing. For example, with only the first and last
            // properties true, the output is name, newline, name, newline-and-exdent, then the
            // closing bracket.
            for (int i = 0;  i < colorSpaceProperties.size(); ++i)
            {
                PropertyDescriptor p = (PropertyDescriptor) colorSpaceProperties.get(i);
                boolean lastProperty = (i == colorSpaceProperties.size() - 1);
                Object propertyValue = p.getValue(this);
                // Every reflected property must yield a Boolean; any other value stops the write
                // with a PdfException.
                if (!(propertyValue instanceof Boolean))
                {
                    throw new PdfException(strings[0]);
                }
                boolean boolValue = (Boolean)propertyValue;
                if (boolValue) {
                    PdfObjectWriter.writeName(p.getName(), reference, writer);
                }
                if (boolValue || lastProperty) {
                    if (!lastProperty) {
                        writer.getWriter().println();
                    }
                    else if (boolValue) {
                        writer.getWriter().printlnExdent();
                    }
                    else {
                        writer.getWriter().exdent();
                    }
                }
            }

            writer.getWriter().println("]");
            if (writer.hasReference(this)) {
                PdfObjectWriter.writeReferenceDefinitionEnd(this, reference, writer);
            }
        }
        catch (IOException ex)
        {
            // I/O failures are rethrown as PdfException, with the underlying message appended.
            throw new PdfException(strings[1] + ex.getMessage());
        }        
        
    }

    
    
    /**
     * Returns null when value is not an array, and value must be non-null. Entries that are not
     * strings are matched through toString, and entries that name no property are ignored.
     */
    public static ContentUsage fromArray(Object value)
    {
        ContentUsage result = new ContentUsage();
        if (value.getClass().isArray())
        {
            int len = Array.getLength(value);
            for (int i = 0; i < len; ++i)
            {
                Object item = Array.get(value, i);
                String itemName = (item instanceof String) ? (String)item : item.toString();
                result.enableFlagByName(itemName);
            }
            return result;
        }
        // If we couldn't do the above return null
        return null;
    }

    /**
     * Runs the same enabling loop as fromArray, but on this object, which is then stored into
     * instance through p. Returns false without touching instance when value is not an array.
     */
    public boolean initializeFromRealizedObject(PdfDocument doc, Object instance, 
                                                String propertyName, PropertyDescriptor p,
                                                PdfProperty2 pdfProperty, Object value)
    {
        if (value.getClass().isArray())
        {
            int len = Array.getLength(value);
            for (int i = 0; i < len; ++i)
            {
                Object item = Array.get(value, i);
                String itemName = (item instanceof String) ? (String)item : item.toString();
                enableFlagByName(itemName);
            }
            p.setValue(instance, this);
            return true;
        }
        return false;        
    }

    /**
     * An unknown name makes fromName return null and is skipped; a matching property is only ever
     * set to true.
     */
    private void enableFlagByName(String name)
    {
        // Set the boolean property whose name matches
        PropertyDescriptor p = PropertyDescriptor.fromName(this.getClass(), name);
        if (p != null)
        {
            p.setValue(this, true);
        }
    }
    @PdfProperty
    public final boolean getPDF() {
        return pdf;
    }
    public final void setPDF(boolean value) {
        pdf = value;
    }
    @PdfProperty
    public final boolean getText() {
        return text;
    }
    public final void setText(boolean value) {
        text = value;
    }
    @PdfProperty
    public final boolean getImageB() {
        return imageB;
    }
    public final void setImageB(boolean value) {
        imageB = value;
    }
    @PdfProperty
    public final boolean getImageC() {
        return imageC;
    }
    public final void setImageC(boolean value) {
        imageC = value;
    }
    @PdfProperty
    public final boolean getImageI() {
        return imageI;
    }
    public final void setImageI(boolean value) {
        imageI = value;
    }
    private static final String[] strings;
    static {
        // Each entry is unmasked by XOR with a rotating five-character key
        char[] key = { 116, 59, 84, 73, 51 };
        String[] strArray = { "", "", "/" }; // [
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
