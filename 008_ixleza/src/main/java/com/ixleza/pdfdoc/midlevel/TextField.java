package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * A form field that allows text entry.
 */
@AtalaInternal
public class TextField extends FormField
{
	private static final String valueFieldName = decode(";~g@K\u000c@") /* "VStream" */;
	private String value;
	private MacResourceFork valueStream;
	private String defaultValue;
	private int maxLen;
	
	public TextField()
	{
		// TextField will never support files.
		EnumSet<FieldFlag> fFlags = this.getFf();
		fFlags.remove(FieldFlag.FILE_SELECT);
		this.setFf(fFlags);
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
                    mask = 109;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void toStream(PdfReference reference, PdfDocumentWriter writer)
    {
        super.toStream(reference, writer);
    }

    protected void implementMe()
    {
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument document, String pdfName, PropertyDescriptor property, PdfProperty2 pa, Object value)
    {
    	Class<?> clazz = getClass();
        if (pdfName.equals("V"))
        {
        	PropertyDescriptor vProperty = PropertyDescriptor.fromName(clazz, pdfName);
        	PropertyDescriptor vsProperty = PropertyDescriptor.fromName(clazz, valueFieldName);
            return PdfObjectWriter.setStringOrStreamProperty(vProperty, vsProperty, this, value);
        }
        return super.initializePropertyFromRealizedObject(document, pdfName, property, pa, value);
    }

    @Override
    protected boolean writeCustomProperty(String propertyName, Object propertyValue, PdfProperty2 pdfPropertyAttribute, HashMap<String, PdfObjectValue> aliases, PdfReference ownerReference, PdfDocumentWriter writer) throws IOException
    {
        if (propertyName.equals("V"))
        {
            if (value == null && valueStream == null)
                return false;

            PdfObjectWriter.writeName(propertyName, ownerReference, writer);
            if (valueStream != null)
            {
                writer.getReference(valueStream);
            }
            if ((pdfPropertyAttribute.getFlags() & 1) == 0 && !writer.hasReference(propertyValue))
            {
                Object valueObj = value != null ? value : valueStream;
                PdfObjectWriter.writeObject(valueObj, ownerReference, writer, pdfPropertyAttribute);
                return true;
            }

            writeReferencedObject(propertyValue, ownerReference, writer);
            return true;
        }
        return super.writeCustomProperty(propertyName, propertyValue, pdfPropertyAttribute, aliases, ownerReference, writer);
    }

    public static int defaultMaxLen()
    {
    	return 0;
    }

    /**
     * (Optional) The field's value, whose format varies depending on the field type. (See the descriptions of individual
     * field types for further information.)
     */
    @PdfProperty(flags = 6)
    public final String getV()
    {
    	return value;
    }
    public final void setV(String value)
    {
    	if (value != null)
    		valueStream = null;
        this.value = value;
    }
    
    public final MacResourceFork getVStream()
    {
    	return valueStream;
    }
    public final void setVStream(MacResourceFork value)
    {
    	if (value != null)
    		this.value = null;
    	valueStream = value;
    }
    
    /**
     * The field's default value.
     */
    @PdfProperty(flags = 4)
    public final String getDV()
    {
    	return defaultValue;
    }
    public final void setDV(String value)
    {
    	defaultValue = value;
    }
    
    /**
     * (Optional; inheritable) The maximum length of the field’s text, in characters.
     */
    @PdfProperty(flags = 36)
    public final int getMaxLen()
    {
    	return maxLen;
    }
    public final void setMaxLen(int value)
    {
    	maxLen = value;
    }
}
