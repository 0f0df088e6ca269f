/*
 * Abstract base for font dictionaries that holds a fixed subtype and an encoding, and takes over
 * how the encoding is read and written. On reading, initializePropertyFromRealizedObject turns a
 * name or string into an EncodingName constant when one matches. initializeFromFilePdfDict then
 * clears the encoding if the dictionary lacks the key in lookupKeys[2]. On writing,
 * writeCustomProperty emits the property name followed by the encoding, in a form chosen by its
 * runtime type. After construction, every assignment to the encoding goes through setEncoding,
 * which limits the types it may hold.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

@AtalaInternal
public abstract class PdfFont extends PdfDictionary2
{
    /**
     * Used by index: [0] is the property name handled when writing, [1] the name handled when
     * reading, [2] the dictionary key whose absence clears the encoding, and [3] the message for a
     * rejected encoding type.
     */
    private static final String[] lookupKeys = { decode(""), decode(""), decode(""), decode("") };
    private FontSubtype subtype;
    private Object encoding = null;

    protected PdfFont(FontSubtype subType)
    {
        subtype = subType;
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /// <summary>
    /// Finish constructing the object from the collected properties.
    /// </summary>
    @Override
    protected void initializeFromFilePdfDict(PdfDocument parentDocument, PdfDictionary dictionary, boolean reportExceptions, PdfReference ownerReference)
    {
        // Base initialization runs first, so the check below can reset the encoding to null when
        // the key is absent, whatever the base step left there.
        super.initializeFromFilePdfDict(parentDocument, dictionary, reportExceptions, ownerReference);

        // if there isn't an encoding, set it to null.
        if (!dictionary.getValue().containsKey(new PdfString(lookupKeys[2])))
            setEncoding(null);
    }

    @Override
    protected boolean writeCustomProperty(String propertyName, Object propertyValue,  PdfProperty2 pdfPropertyAttribute, HashMap<String, PdfObjectValue> aliases, PdfReference ownerReference, PdfDocumentWriter writer) throws IOException
    {
        if (propertyName.equals(lookupKeys[0]))
        {
            // Within this branch, this is the only path that writes nothing and returns false.
            if (encoding == null)
                return false;

            PdfObjectWriter.writeName(propertyName, ownerReference, writer);
            // String and EncodingName values are written as bare names, and a PdfName2 writes
            // itself. Any other value, such as a PdfObject or MacResourceFork, is written through
            // writeReferencedObject.
            if (encoding instanceof String)
            {
                PdfObjectWriter.writeName((String)encoding, ownerReference, writer);
                return true;
            }
            else if (encoding instanceof EncodingName)
            {
                PdfObjectWriter.writeName(((EncodingName)encoding).nameString(), ownerReference, writer);
                return true;
            }
            else if (encoding instanceof PdfName2)
            {
                ((PdfName2)encoding).toStream(ownerReference, writer);
                return true;
            }
            if (encoding != null)
                PdfObjectWriter.writeReferencedObject(encoding, ownerReference, writer);
            return true;
        }
        return super.writeCustomProperty(propertyName, propertyValue, pdfPropertyAttribute, aliases, ownerReference, writer);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument document, String pdfName, PropertyDescriptor property, PdfProperty2 pa, Object value)
    {
        // For example, a PdfName2 value is reduced to its name string. If
        // EncodingName.NONE.valueof matches that string, the enum constant is stored. Otherwise
        // the original value goes to setEncoding, which may throw. Returning true skips the base
        // class handling.
        if (pdfName.equals(lookupKeys[1]))
        {
            String encodingName = null;
            if (value instanceof String)
                encodingName = (String)value;
            else if (value instanceof PdfName2)
                encodingName = ((PdfName2)value).getName();
            if (encodingName != null && EncodingName.NONE.valueof(encodingName) != null)
                value = EncodingName.NONE.valueof(encodingName);

            setEncoding(value);
            return true;
        }
        return super.initializePropertyFromRealizedObject(document, pdfName, property, pa, value);
    }

    /**
     * Always FONT, whatever the subtype.
     */
    @PdfProperty(flags = 8)
    public final PdfType getType()
    {
        return PdfType.FONT;
    }

    /**
     * Get the name of the font subtype.
     */
    @PdfProperty(flags = 8)
    public final FontSubtype getSubtype()
    {
        return subtype;
    }

    @PdfProperty(flags = 14)
    public final Object getEncoding()
    {
        return encoding;
    }

    public final void setEncoding(Object value)
    {
        // Tests run in order, so a value that passes this first test is stored as it is. A
        // PdfName2 reaching the second test is kept as its name string. Anything else throws
        // IllegalArgumentException with lookupKeys[3] as the message.
        if (value instanceof EncodingName || value instanceof PdfObject || value instanceof String || value instanceof MacResourceFork || value == null)
            encoding = value;
        else if  (value instanceof PdfName2)
            encoding = ((PdfName2)value).getName();
        else
            throw new IllegalArgumentException(lookupKeys[3]);
    }

    public abstract String getUsefulFontName();
}
