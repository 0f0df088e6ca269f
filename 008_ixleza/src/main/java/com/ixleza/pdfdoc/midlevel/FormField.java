/*
 * Holds the entries of a form field dictionary as typed fields whose annotated getters and setters
 * serve the base class's reflection-based reading and writing. Before the base initialisation
 * runs, initializeFromFilePdfDict looks up one entry, dereferences it and, if it is a string equal
 * to STRINGS[0], sets flagged, which invalidNullProperty later consults for one property.
 * loadParent hands the parent entry back to the base class. initializePropertyFromRealizedObject
 * sends two keys straight to setV and setDV. The static default methods supply the starting values
 * for the field flags, justification and maximum length.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Dictionary class representing a form field.
 */
@AtalaInternal
public class FormField extends PdfDictionary2
{
    /**
     * NONE until a type is read or set.
     */
    private FieldType fieldType = FieldType.NONE;
    
    private PdfDictionary2 parent;
    private PdfList kids;
    private String partialName;
    private String alternateName;
    private String mappingName;
    /**
     * Starts empty, matching defaultFf.
     */
    private EnumSet<FieldFlag> flags = EnumSet.noneOf(FieldFlag.class);
    private Object value;
    private Object defaultValue;
    private AdditionalActions additionalActions;
    
    private String defaultAppearance;
    /**
     * Initialised from defaultQ so the field and its published default cannot drift apart.
     */
    private Justification quadding = defaultQ();
    
    private PdfList options;
    
    /**
     * Starts at 0, the same value defaultMaxLen reports.
     */
    private int maxLength;
    
    /**
     * Stays false unless initializeFromFilePdfDict finds a string entry equal to STRINGS[0].
     */
    private boolean flagged = false;

    // Strings are stored XOR-encoded and decoded once when the class is loaded
    private static final String[] STRINGS;

    /**
     * Decodes the lookup keys and the comparison value once at class load.
     */
    static
    {
        String[] encoded = { "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            STRINGS[i] = decode(encoded[i]);
    }

    /**
     * Same position-modulo-5 XOR and interning as in Action, but with this class's own five keys.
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
                    key = 66;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Gets the type of field.
     * 
     * @return The field type
     */
    @PdfProperty(flags = 60)
    public final FieldType getFT()
    {
        return fieldType;
    }

    public final void setFT(FieldType value)
    {
        this.fieldType = value;
    }
    
    /**
     * The flag is computed before calling super, so any overridden hook that the base reading
     * calls, such as invalidNullProperty, already sees its final value.
     */
    @Override
    protected void initializeFromFilePdfDict(PdfDocument doc,
            PdfDictionary pdfDict, boolean isInline, PdfReference dictReference)
    {
        PdfObject temp = ReflectionCaster.as(pdfDict.getValue().get(
                new PdfString(STRINGS[1])), PdfObject.class);
        // A null result skips the check, so an absent entry leaves flagged false.
        if (temp != null)
        {
            AtomicReference<PdfReference> dref = new AtomicReference<PdfReference> (
                    dictReference);
            temp = doc.dereferenceFileObjectIfNeeded(temp, dref);
            // Only a string value is compared; any other object type leaves flagged false.
            PdfString tempStr = ReflectionCaster.as(temp, PdfString.class);
            if (tempStr != null)
                flagged = tempStr.getValue().equals(STRINGS[0]);
        }
        super.initializeFromFilePdfDict(doc, pdfDict, isInline, dictReference);
    }
    
    @Override
    protected boolean invalidNullProperty(PdfDocument doc,
            PdfDictionary pdfRef, String propName, PdfProperty2 props,
            PdfReference cloneTarget)
    {
        // For this property a null value is invalid unless the flag read
        // from the file is set
        if (propName == STRINGS[3])
            return !flagged;
        return super.invalidNullProperty(doc, pdfRef, propName, props, cloneTarget);
    }
    
    /**
     * Lets the base class follow the field hierarchy upward through the parent entry.
     */
    @Override
    protected PdfDictionary2 loadParent()
    {
        return this.getParent();
    }
    
    /**
     * Returns true for the two keys stored here and otherwise returns whatever the base class
     * returns.
     */
    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument file,
            String docKey, PropertyDescriptor desc, PdfProperty2 attr, Object obj)
    {
        if (docKey.equals(""))
            this.setV(obj);
        else if (docKey.equals(STRINGS[2]))
            this.setDV(obj);
        else
            return super.initializePropertyFromRealizedObject(file, docKey,
                    desc, attr, obj);
        return true;
    }

    @PdfProperty(flags = 5)
    public final PdfDictionary2 getParent()
    {
        return parent;
    }

    public final void setParent(PdfDictionary2 value)
    {
        this.parent = value;
    }
    
    @PdfProperty(flags = 256)
    public final PdfList getKids()
    {
        return kids;
    }

    public final void setKids(PdfList value)
    {
        this.kids = value;
    }

    @PdfProperty(flags = 4)
    public final String getT()
    {
        return this.partialName;
    }
    
    public final void setT(String value)
    {
        this.partialName = value;
    }

    @PdfProperty(flags = 4, version = 1.3)
    public final String getTU()
    {
        return this.alternateName;
    }
    
    public final void setTU(String value)
    {
        this.alternateName = value;
    }

    @PdfProperty(flags = 4, version = 1.3)
    public final String getTM()
    {
        return this.mappingName;
    }
    
    public final void setTM(String value)
    {
        this.mappingName = value;
    }
    
    /**
     * Returns every flag; a subclass can override this to narrow the set.
     */
    protected EnumSet<FieldFlag> getLegalFlags()
    {
        return FieldFlag.all();
    }
    
    @PdfProperty(flags = 548, elementClass = FieldFlag.class)
    public final EnumSet<FieldFlag> getFf()
    {
        return flags;
    }
    
    /**
     * EnumSet.copyOf stores a private copy, so later changes to the caller's set do not affect
     * this field; passing null throws NullPointerException.
     */
    public final void setFf(EnumSet<FieldFlag> value)
    {
        flags = EnumSet.copyOf(value);
    }
    
    public static EnumSet<FieldFlag> defaultFf()
    {
        return EnumSet.noneOf(FieldFlag.class);
    }
    
    /**
     * Not final, unlike most getters here, so subclasses can override how the value is exposed.
     */
    @PdfProperty(flags = 36)
    public Object getV()
    {
        return value;
    }
    
    public final void setV(Object value)
    {
        this.value = value;
    }

    @PdfProperty(flags = 36)
    public Object getDV()
    {
        return defaultValue;
    }
    
    public final void setDV(Object value)
    {
        this.defaultValue = value;
    }

    @PdfProperty(flags = 4, version = 1.2)
    public final AdditionalActions getAA()
    {
        return this.additionalActions;
    }

    public final void setAA(AdditionalActions value)
    {
        this.additionalActions = value;
    }

    @PdfProperty(flags = 36)
    public final String getDA()
    {
        return this.defaultAppearance;
    }

    public final void setDA(String value)
    {
        this.defaultAppearance = value;
    }

    @PdfProperty(flags = 516)
    public final Justification getQ()
    {
        return this.quadding;
    }

    public final void setQ(Justification value)
    {
        this.quadding = value;
    }
    
    public static Justification defaultQ()
    {
        return Justification.LEFT_JUSTIFIED;
    }
    
    @PdfProperty(flags = 36, version = 1.4)
    public final PdfList getOpt()
    {
        return this.options;
    }

    public final void setOpt(PdfList value)
    {
        this.options = value;
    }
    
    /**
     * Not final, so subclasses can override the length handling.
     */
    @PdfProperty(flags = 36)
    public int getMaxLen()
    {
        return this.maxLength;
    }

    public void setMaxLen(int value)
    {
        this.maxLength = value;
    }

    public static int defaultMaxLen()
    {
        return 0;
    }
}
