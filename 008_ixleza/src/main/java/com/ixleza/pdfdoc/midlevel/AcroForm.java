/*
 * Holds a PDF interactive form dictionary as typed properties; the PdfDictionary2 base reads and
 * writes these through the @PdfProperty getters and the hook methods overridden here. The XFA
 * entry is kept in one of two fields, a MacResourceFork stream or a PdfList array, and
 * writeCustomProperty emits whichever one is present. Cloning routes one key through
 * customCloneProperty and ends by registering a deferred write task on the copy. getResource and
 * getResourceClass look up entries in the default resources returned by getDR(), so both need
 * getDR() to be non-null.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class AcroForm extends PdfDictionary2 implements PdfFormInterface
{
    private PdfList fields;
    private boolean needAppearances;
    /**
     * Starts empty, the same value that defaultSigFlags returns.
     */
    private java.util.EnumSet<MLSigFlags> sigFlags = java.util.EnumSet.noneOf(MLSigFlags.class);
    private PdfList co;
    private DefaultResources dr;
    private String da;
    /**
     * Starts left-justified, the same value that defaultQ returns.
     */
    private Justification q = Justification.LEFT_JUSTIFIED;
    /**
     * The XFA entry in stream form. setXFA and setXFAArray each clear the other field when given a
     * non-null value, and writeCustomProperty prefers this field when both are set.
     */
    private MacResourceFork xfa;
    private PdfList xfaArray;
    /**
     * Keys compared against property names in the hooks below. Index 0 is used when reading, 1 for
     * the clone check, 2 when writing and 3 in the clone copy.
     */
    private static final String[] PROPERTY_NAMES = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Decodes a string literal stored XOR-encoded in the class file.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            // The key repeats every five character positions. Because XOR is its own inverse,
            // applying the same loop twice gives back the input.
            switch (i % 5)
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    @PdfProperty(flags=4)
    public final PdfList getFields()
    {
        return this.fields;
    }

    public final void setFields(PdfList value)
    {
        this.fields = value;
    }

    @PdfProperty(flags=4)
    public final boolean getNeedAppearances()
    {
        return this.needAppearances;
    }

    public final void setNeedAppearances(boolean value)
    {
        this.needAppearances = value;
    }

    public static boolean defaultNeedAppearances()
    {
        return false;
    }

    @PdfProperty(flags=516, version=1.3, elementClass=MLSigFlags.class)
    public final EnumSet<MLSigFlags> getSigFlags()
    {
        return this.sigFlags;
    }

    public final void setSigFlags(EnumSet<MLSigFlags> value)
    {
        // EnumSet.copyOf copies the given set, so later changes to the caller's set do not reach
        // this form. A null argument throws NullPointerException.
        this.sigFlags = java.util.EnumSet.copyOf(value);
    }

    public static EnumSet<MLSigFlags> defaultSigFlags()
    {
        return java.util.EnumSet.noneOf(MLSigFlags.class);
    }

    @PdfProperty(flags=260, version=1.3)
    public final PdfList getCO()
    {
        return this.co;
    }

    public final void setCO(PdfList value)
    {
        this.co = value;
    }

    @PdfProperty(flags=4)
    public final DefaultResources getDR()
    {
        return this.dr;
    }

    public final void setDR(DefaultResources value)
    {
        this.dr = value;
    }

    @PdfProperty(flags=4)
    public final String getDA()
    {
        return this.da;
    }

    public final void setDA(String value)
    {
        this.da = value;
    }

    @PdfProperty(flags=516)
    public final Justification getQ()
    {
        return this.q;
    }

    public final void setQ(Justification value)
    {
        this.q = value;
    }

    public static Justification defaultQ()
    {
        return Justification.LEFT_JUSTIFIED;
    }

    @Override
    public void toStream(PdfReference reference, PdfDocumentWriter writer)
    {
        // Tasks registered with the clone services for BEGIN_WRITE_ACRO_FORM run on this form
        // before the base class writes the dictionary.
        writer.getCloneServices().processTasks(CloneTask.BEGIN_WRITE_ACRO_FORM, this);
        super.toStream(reference, writer);
    }

    @Override
    protected boolean writeCustomProperty(String key, Object value, PdfProperty2 prop, HashMap<String, PdfObjectValue> knownProperties, PdfReference reference, PdfDocumentWriter writer)
        throws IOException
    {
        if (key.equals(PROPERTY_NAMES[2]))
        {
            // Returning false leaves the key to the base class. This happens only when neither XFA
            // form is set.
            if ((this.xfaArray == null) && (this.xfa == null)) {
                return false;
            }
            PdfObjectWriter.writeName(key, reference, writer);
            if (this.xfa != null) {
                // Gets a writer reference for the stream before writeObject runs. The returned
                // reference is not used here.
                writer.getReference(this.xfa);
            }
            PdfObjectWriter.writeObject(this.xfa != null ? this.xfa : this.xfaArray, reference, writer, prop);
            return true;
        }
        return super.writeCustomProperty(key, value, prop, knownProperties, reference, writer);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument pdfDocument, String key, PropertyDescriptor info, PdfProperty2 prop, Object realizedValue)
    {
        if (key.equals(PROPERTY_NAMES[0]))
        {
            // A realized value may be a stream, a PdfList or a raw Object[], which is wrapped in a
            // new PdfList. These branches do not clear the other XFA field. Any other type returns
            // false and leaves both fields unchanged.
            if ((realizedValue instanceof MacResourceFork))
            {
                this.xfa = ((MacResourceFork)realizedValue);
                return true;
            }
            if ((realizedValue instanceof PdfList))
            {
                this.xfaArray = ((PdfList)realizedValue);
                return true;
            }
            if ((realizedValue instanceof Object[]))
            {
                this.xfaArray = new PdfList((Object[])realizedValue);
                return true;
            }
            return false;
        }
        return super.initializePropertyFromRealizedObject(pdfDocument, key, info, prop, realizedValue);
    }

    @PdfProperty(flags=6, version=1.5)
    public final MacResourceFork getXFA()
    {
        return this.xfa;
    }

    public final void setXFA(MacResourceFork value)
    {
        this.xfa = value;
        if (value != null) {
            this.xfaArray = null;
        }
    }

    public final PdfList getXFAArray()
    {
        return this.xfaArray;
    }

    public final void setXFAArray(PdfList value)
    {
        this.xfaArray = value;
        if (value != null) {
            this.xfa = null;
        }
    }

    @Override
    protected boolean isCustomCloned(CloneContext ctx, String key)
    {
        // Only the key at index 1 is routed to customCloneProperty; every other key uses the base
        // cloning.
        return key.equals(PROPERTY_NAMES[1]);
    }

    @Override
    protected void customCloneProperty(CloneContext ctx, String key, PdfDictionary2 from)
    {
        // The cast requires the other dictionary to be an AcroForm; any other type throws
        // ClassCastException.
        AcroForm otherAcro = (AcroForm)from;
        if (key.equals(PROPERTY_NAMES[3])) {
            // Builds a new PdfList from this form's getFields() and stores it as the fields of the
            // dictionary passed in as from.
            otherAcro.setFields(new PdfList(getFields()));
        }
    }

    @Override
    protected void onEndClone(CloneContext ctx, PdfDictionary2 from, PdfDictionary2 to)
    {
        AcroForm acro = (AcroForm)to;
        if (acro != null)
        {
            // Wraps a DelayedWriteTask for this form in a DeferredTask bound to the copy. The copy
            // is then marked to delay writing, and the base onEndClone runs last.
            DelayedWriteTask task = new DelayedWriteTask(this, null);
            ctx.registerDeferredTask(new DeferredTask<>(task, acro));
            acro.setDelayWriting(true);
        }
        super.onEndClone(ctx, from, to);
    }

    @Override
    public Object getResource(ResourceType type, String key)
    {
        PdfDictionary2 dict = null;
        switch (type)
        {
            case EXT_G_STATE:
                // Each case casts the named entry from the extra entries of the matching
                // default-resources subdictionary to PdfDictionary2.
                dict = (PdfDictionary2)getDR().getExtGState().getExtraEntries().get(key);
                break;
            case COLOR_SPACE:
                dict = (PdfDictionary2)getDR().getColorSpace().getExtraEntries().get(key);
                break;
            case PATTERN:
                dict = (PdfDictionary2)getDR().getPattern().getExtraEntries().get(key);
                break;
            case X_OBJECT:
                dict = (PdfDictionary2)getDR().getXObject().getExtraEntries().get(key);
                break;
            case FONT:
                dict = (PdfDictionary2)getDR().getFont().getExtraEntries().get(key);
                break;
            case PROC_SET:
                // Procedure sets are never returned by key. This case and any type without a case
                // give null.
                return null;
            case PROPERTIES:
                dict = (PdfDictionary2)getDR().getProperties().getExtraEntries().get(key);
                break;
            default:
                break;
        }
        return dict;
    }

    @Override
    public Object getResourceClass(ResourceType type)
    {
        // Returns the whole subdictionary rather than a single entry. Unlike getResource, PROC_SET
        // here returns getProcSet().
        Object dict = null;
        switch (type)
        {
            case EXT_G_STATE:
                dict = getDR().getExtGState();
                break;
            case COLOR_SPACE:
                dict = getDR().getColorSpace();
                break;
            case PATTERN:
                dict = getDR().getPattern();
                break;
            case X_OBJECT:
                dict = getDR().getXObject();
                break;
            case FONT:
                dict = getDR().getFont();
                break;
            case PROC_SET:
                dict = getDR().getProcSet();
                break;
            case PROPERTIES:
                dict = getDR().getProperties();
                break;
            default:
                break;
        }
        return dict;
    }
}
