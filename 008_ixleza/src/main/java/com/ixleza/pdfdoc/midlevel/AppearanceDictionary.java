/*
 * Models an annotation appearance dictionary with three entries, N, R and D. Each entry is held
 * either as a FormXObject stream or as a PdfDictionary2 sub-dictionary, and each setter clears the
 * other form, so an entry keeps at most one. When reading, getSuggestedType dereferences the raw
 * object for these keys and resolves a type only for dictionaries.
 * initializePropertyFromRealizedObject then passes the realized value to the stream setter or the
 * dictionary setter, chosen by its runtime type. When writing, writeCustomProperty prefers the
 * stream over the dictionary; N must be present or it throws, while a missing R or D is skipped.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * An appearance dictionary describes what an annotation looks like if it is not to be interacted
 * with.  Within this dictionary are streams and dictionaries which specify the contents of the
 * display, over normal, rollover, and while pressed.
 */
@AtalaInternal
public class AppearanceDictionary extends PdfDictionary2
{
    /**
     * The stream fields pair with the dictionary fields below them by entry: normal with N, down
     * with D and rollover with R.
     */
    private FormXObject normalStream;
    private FormXObject downStream;
    private FormXObject rolloverStream;
    private PdfDictionary2 normalDict;
    private PdfDictionary2 downDict;
    private PdfDictionary2 rolloverDict;

    /**
     * These are the messages for the PdfExceptions in writeCustomProperty: index 2 is used when N
     * has neither form, and indexes 0 and 1 are wrapped around an unexpected property name.
     */
    private static final String[] decodedStrings = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * All six fields start null, so an instance written before setN or setNDict is called fails in
     * writeCustomProperty.
     */
    public AppearanceDictionary()
    {
        normalStream = null;
        rolloverStream = null;
        downStream = null;
        normalDict = null;
        rolloverDict = null;
        downDict = null;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        int[] key = { 42, 55, 108, 15, 49 };
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            // The key repeats every five characters; for example, the character at index 7 is
            // combined with key[7 % 5] = key[2] = 108.
            chars[i] = (char)(chars[i] ^ key[i % 5]);
            i++;
            }
        return new String(chars).intern();
    }

    @Override
    protected Class<?> getSuggestedType(PdfDocument document, String propName, PropertyDescriptor propType, PdfObject propObject, PdfDictionary dictionary, PdfReference objRef)
    {
        if (propName.equals("N") || propName.equals("R") || propName.equals("D"))
            {
            // don't know what kind of object they are, if the reference is available.
            propObject = document.dereferenceFileObjectIfNeeded(propObject);
            if (propObject == null)
                return null;
            // Only a dictionary is handed to the resolver; a null or any other object type returns
            // null, leaving the type unresolved here.
            if (propObject.getType() == PdfObjectType.DICTIONARY)
                return PdfObjectTypeResolver.objectTypeFromFilePdfDict(document, (PdfDictionary)propObject, null, objRef);
            return null;
            }

        // Every key other than N, R and D follows the base class rules.
        return super.getSuggestedType(document, propName, propType, propObject, dictionary, objRef);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument document, String propName, PropertyDescriptor propType,
            PdfProperty2 propInfo, Object value)
    {
        if (propName.equals("N") || propName.equals("R") || propName.equals("D"))
            {
            // The FormXObject test comes first, so a value that is an instance of both types would
            // be stored as a stream.
            if (value instanceof FormXObject)
                {
                if (propName.equals("N"))
                    setN((FormXObject)value);
                else if (propName.equals("R"))
                    setR((FormXObject)value);
                else if (propName.equals("D"))
                    setD((FormXObject)value);
                // Returning true reports that this method stored the value itself.
                return true;
                }
            else if (value instanceof PdfDictionary2)
                {
                if (propName.equals("N"))
                    setNDict((PdfDictionary2)value);
                else if (propName.equals("R"))
                    setRDict((PdfDictionary2)value);
                else if (propName.equals("D"))
                    setDDict((PdfDictionary2)value);
                return true;
                }
            // For these keys, a value of neither type is not stored and false is returned.
            return false;
            }
        // Other keys are realized by the base class.
        return super.initializePropertyFromRealizedObject(document, propName, propType, propInfo, value);
    }

    @Override
    protected boolean writeCustomProperty(String propName, Object value, PdfProperty2 propInfo,
            HashMap<String, PdfObjectValue> outerDictValueMap, PdfReference objRef, PdfDocumentWriter writer) throws IOException
    {
        // N is required: with neither form set it throws, while R and D below return false when
        // empty.
        if (propName.equals("N"))
            {
            // The stream is checked first, but because the setters clear the partner field,
            // normally only one of the pair is set.
            if (normalStream != null)
                {
                // The flags are changed on a new PdfProperty2 built from propInfo and its default
                // value, not on propInfo itself.
                PdfProperty2 extraProps = new PdfProperty2(propInfo, propInfo.getDefaultValue());
                // This sets the value-1 bit and clears the value-2 bit; for example, flags 6
                // become 6 | 1 = 7, then 7 & ~2 = 5.
                extraProps.setFlags((extraProps.getFlags() | 1)
                        & ~2);
                return super.writeProperty(propName, normalStream, extraProps, outerDictValueMap, objRef, writer);
                }
            else if (normalDict != null)
                {
                PdfProperty2 extraProps = new PdfProperty2(propInfo, propInfo.getDefaultValue());
                extraProps.setFlags((extraProps.getFlags() | 1)
                        & ~2);
                return super.writeProperty(propName, normalDict, extraProps, outerDictValueMap, objRef, writer);
                }
            else
                throw new PdfException(decodedStrings[2]);
            }
        else if (propName.equals("R"))
            {
            // The selection is the same as for N, but an absent rollover entry is optional and
            // produces false instead of an exception.
            if (rolloverStream != null)
                {
                PdfProperty2 extraProps = new PdfProperty2(propInfo, propInfo.getDefaultValue());
                extraProps.setFlags((extraProps.getFlags() | 1)
                        & ~2);
                return super.writeProperty(propName, rolloverStream, extraProps, outerDictValueMap, objRef, writer);
                }
            else if (rolloverDict != null)
                {
                PdfProperty2 extraProps = new PdfProperty2(propInfo, propInfo.getDefaultValue());
                extraProps.setFlags((extraProps.getFlags() | 1)
                        & ~2);
                return super.writeProperty(propName, rolloverDict, extraProps, outerDictValueMap, objRef, writer);
                }
            else // its optional
                return false;
            }
        else if (propName.equals("D"))
            {
            // The down entry uses the same stream-first choice and returns false when neither form
            // is set.
            if (downStream != null)
                {
                PdfProperty2 extraProps = new PdfProperty2(propInfo, propInfo.getDefaultValue());
                extraProps.setFlags((extraProps.getFlags() | 1)
                        & ~2);
                return super.writeProperty(propName, downStream, extraProps, outerDictValueMap, objRef, writer);
                }
            else if (downDict != null)
                {
                PdfProperty2 extraProps = new PdfProperty2(propInfo, propInfo.getDefaultValue());
                extraProps.setFlags((extraProps.getFlags() | 1)
                        & ~2);
                return super.writeProperty(propName, downDict, extraProps, outerDictValueMap, objRef, writer);
                }
            else // its optional
                return false;
            }
        // Any property name other than N, R or D that reaches this method throws, with the name
        // placed between the two message parts.
        throw new PdfException(decodedStrings[0] + propName + decodedStrings[1]);
    }

    /**
     * @return the normalStream
     */
    @PdfProperty(flags=2)
    public final FormXObject getN()
    {
        // Returns null when N is held as a dictionary; getNDict holds the value in that case.
        return normalStream;
    }

    /**
     * @param normalStream the normalStream to set
     */
    public final void setN(FormXObject normalStream)
    {
        // Clearing the dictionary keeps N to a single form; the same pairing rule holds for every
        // setter below.
        this.normalStream = normalStream;
        normalDict = null;
    }

    /**
     * @return the rolloverStream
     */
    @PdfProperty(flags=6)
    public final FormXObject getR()
    {
        return rolloverStream;
    }

    /**
     * @param rolloverStream the rolloverStream to set
     */
    public final void setR(FormXObject rolloverStream)
    {
        // This replaces any rollover dictionary, so a later getRDict returns null.
        this.rolloverStream = rolloverStream;
        rolloverDict = null;
    }

    /**
     * @return the downStream
     */
    @PdfProperty(flags=6)
    public final FormXObject getD()
    {
        return downStream;
    }

    /**
     * @param downStream the downStream to set
     */
    public final void setD(FormXObject downStream)
    {
        // This replaces any down dictionary, so a later getDDict returns null.
        this.downStream = downStream;
        downDict = null;
    }

    /**
     * @return the normalDict
     */
    public final PdfDictionary2 getNDict()
    {
        // Returns null when N is held as a stream.
        return normalDict;
    }

    /**
     * @param normalDict the normalDict to set
     */
    public final void setNDict(PdfDictionary2 normalDict)
    {
        // Setting the dictionary form drops any stream previously set through setN.
        this.normalDict = normalDict;
        normalStream = null;
    }

    /**
     * @return the downDict
     */
    public final PdfDictionary2 getDDict()
    {
        return downDict;
    }

    /**
     * @param downDict the downDict to set
     */
    public final void setDDict(PdfDictionary2 downDict)
    {
        // This replaces any down stream, so a later getD returns null.
        this.downDict = downDict;
        downStream = null;
    }

    /**
     * @return the rolloverDict
     */
    public final PdfDictionary2 getRDict()
    {
        return rolloverDict;
    }

    /**
     * @param rolloverDict the rolloverDict to set
     */
    public final void setRDict(PdfDictionary2 rolloverDict)
    {
        // This replaces any rollover stream, so a later getR returns null.
        this.rolloverDict = rolloverDict;
        rolloverStream = null;
    }
}
