package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.MidLevelMarkupAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.joda.time.DateTime;
import org.w3c.dom.Document;

/**
 * Implements much of the methods required to support markup annotations.
 */
public abstract class BaseMarkupAnnotation extends BaseAnnotation {
    // <fields>
    /** The author name of the annotation. */
    private String authorName;


    /** The associated popup annotation. */
    private PopupAnnotation popup;


    /** The transparency of the annotation. Valid range is 0 to 1., with 0 being fully opaque. */
    private double transparency;


    /** The creation date of the annotation. */
    private DateTime creationDate;


    /** Rich text content, that goes along with the annotation. */
    private Document richTextContent;


    /** The intent of an annotation, which can help refine its usage. */
    private AnnotationIntent intent;

    /** The annotation 'in reply to', which is one in the chain of replies associated with this annotation. */
    private BaseAnnotation inReplyTo;


    /** What kind of relationship this is relative to {@link #inReplyTo} */
    private ReplyRelation inReplyToRelation = ReplyRelation.NONE;


    /** Encoded message texts, decoded when the class is loaded. */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    // </fields>


    // <constructors>
    protected BaseMarkupAnnotation() {
        // Initialize the properties with their default values.
        setTransparency(0);
        setCreationDate(DateTime.now());
        setIntent(AnnotationIntent.NONE);
        setPrint(true);
    }
    // </constructors>


    // <content generation>
    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(final PdfGeneratedPage page, final GlobalResources resources,
                                      final PdfDocument doc, final MidLevelContext mlContext,
                                      final com.ixleza.pdfdoc.midlevel.Annotation annot,
                                      final ImportedObjectManager mgr) {
        throwOnIncorrectAnnotationType(annot, MidLevelMarkupAnnotation.class);

        // Initialize the base class.
        super.initializeFromMLAnnot(page, resources, doc, mlContext, annot, mgr);

        // Get the annotation into a markup annotation...
        MidLevelMarkupAnnotation mlMarkupAnnot =
                (MidLevelMarkupAnnotation) ReflectionCaster.as(annot, MidLevelMarkupAnnotation.class);

        // Then initialize ourself from this.
        setAuthorName(mlMarkupAnnot.getT());
        setTransparency(1.0 - mlMarkupAnnot.getCA());
        setRichTextContent(TextWidgetAnnotation.getRichText(mlMarkupAnnot.getRC(), mlMarkupAnnot.getRCStream()));
        setIntent(AnnotationIntent.fromMLAnnotIntent(mlMarkupAnnot.getIT()));
        setCreationDate(mlMarkupAnnot.getCreationDate());
        setInReplyToRelation(ReplyRelation.fromMLAnnotRelation(mlMarkupAnnot.getRT()));
    }

    @Override
    @AtalaInternal
    public void projectProperties(final Annotation mlannot, final PdfPageRenderer renderer, final RenderState state) {
        throwOnIncorrectAnnotationType(mlannot, MidLevelMarkupAnnotation.class);

        // Project the base(s)
        super.projectProperties(mlannot, renderer, state);

        // Get the annotation into a markup annotation...
        MidLevelMarkupAnnotation mlMarkupAnnot =
                (MidLevelMarkupAnnotation) ReflectionCaster.as(mlannot, MidLevelMarkupAnnotation.class);

        // Set our properties.
        mlMarkupAnnot.setT(getAuthorName());
        mlMarkupAnnot.setCA(1.0 - getTransparency());
        if (getRichTextContent() != null)
            mlMarkupAnnot.setRC(toXmlString(getRichTextContent()));
        mlMarkupAnnot.setIT(getIntent().toMLAnnotIntent());
        mlMarkupAnnot.setCreationDate(getCreationDate());
        mlMarkupAnnot.setRT(getInReplyToRelation().toMLAnnotRelation());
    }

    /** Implements annotation-wide validations. */
    @Override
    protected void validateProperties(final ProblemList problems, final PageRepairContext ctx) {
        // First base one!
        super.validateProperties(problems, ctx);

        // Also check if there is a popup annotation that isn't present in the page, and if so, report it
        // along with a repair.
        if (getPopup() == null)
            return;
        if (!ctx.getPage().getAnnotations().contains(getPopup()))
            problems.add(new AnnotationPropertyProblem(this,
                    STRINGS[3],
                    STRINGS[1],
                    PdfRepairConsequences.benign(STRINGS[2]),
                    ctx,
                    new PopupRepair(this)));
    }
    // </content generation>


    // <properties>
    /** The author name of the annotation. */
    public String getAuthorName() {
        return getAuthorNameRaw();
    }


    public void setAuthorName(final String value) {
        setAuthorNameRaw(throwIfReadOnly(value));
    }


    private final String getAuthorNameRaw() {
        return authorName;
    }


    private void setAuthorNameRaw(final String value) {
        authorName = value;
    }


    /** The associated popup annotation. */
    public final PopupAnnotation getPopup() {
        return getPopupRaw();
    }


    /** The associated popup annotation. */
    public final void setPopup(final PopupAnnotation value) {
        setPopupRaw(throwIfReadOnly(value));
    }


    private final PopupAnnotation getPopupRaw() {
        return popup;
    }


    private void setPopupRaw(final PopupAnnotation value) {
        popup = value;
    }


    /**
     * The transparency of the annotation. Valid range is 0 to 1., with 0 being fully opaque.
     * <br/>
     * The default value is 0
     */
    public final double getTransparency() {
        return transparency;
    }


    /**
     * The transparency of the annotation. Valid range is 0 to 1., with 0 being fully opaque.
     * Throws IllegalArgumentException if the value isn't in the range of [0, 1].
     * <br/>
     * The default value is 0
     */
    public final void setTransparency(final double value) {
        throwIfReadOnly(value);
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException(STRINGS[4]);
        }
        transparency = value;
    }


    /**
     * The creation date of the annotation.
     * <br/>
     * The default value is the value of 'DateTime.now()'
     */
    public final DateTime getCreationDate() {
        return creationDate;
    }


    /**
     * The creation date of the annotation.
     * <br/>
     * The default value is the value of 'DateTime.now()'
     */
    public final void setCreationDate(final DateTime value) {
        creationDate = value;
    }


    /** Rich text content, that goes along with the annotation. */
    public final Document getRichTextContent() {
        return getRichTextRaw();
    }


    /** Rich text content, that goes along with the annotation. */
    public final void setRichTextContent(final Document value) {
        setRichTextRaw(throwIfReadOnly(value));
    }


    private final Document getRichTextRaw() {
        return richTextContent;
    }


    private void setRichTextRaw(final Document value) {
        richTextContent = value;
    }


    /**
     * The intent of an annotation, which can help refine its usage.
     * <br/>
     * The default value is the value of 'AnnotationIntent.NONE'
     */
    public final AnnotationIntent getIntent() {
        return intent;
    }


    /**
     * The intent of an annotation, which can help refine its usage.
     * <br/>
     * The default value is the value of 'AnnotationIntent.NONE'
     */
    public final void setIntent(final AnnotationIntent value) {
        intent = value;
    }


    /** The annotation 'in reply to', which is one in the chain of replies associated with this annotation. */
    public final BaseAnnotation getInReplyTo() {
        return getInReplyToRaw();
    }


    /** The annotation 'in reply to', which is one in the chain of replies associated with this annotation. */
    public final void setInReplyTo(final BaseAnnotation value) {
        setInReplyToRaw(throwIfReadOnly(value));
    }


    private final BaseAnnotation getInReplyToRaw() {
        return inReplyTo;
    }


    private void setInReplyToRaw(final BaseAnnotation value) {
        inReplyTo = value;
    }


    /**
     * What kind of relationship this is relative to {@link #getInReplyTo() InReplyTo}
     * <br/>
     * The default value is the value of 'ReplyRelation.NONE'
     */
    public final ReplyRelation getInReplyToRelation() {
        return getInReplyToRelationRaw();
    }


    /**
     * What kind of relationship this is relative to {@link #getInReplyTo() InReplyTo}
     * Throws IllegalArgumentException if 'value' is null.
     * <br/>
     * The default value is the value of 'ReplyRelation.NONE'
     */
    public final void setInReplyToRelation(final ReplyRelation value) {
        if (value == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        setInReplyToRelationRaw(throwIfReadOnly(value));
    }


    private final ReplyRelation getInReplyToRelationRaw() {
        return inReplyToRelation;
    }


    private void setInReplyToRelationRaw(final ReplyRelation value) {
        inReplyToRelation = value;
    }
    // </properties>


    // <xml utilities>
    /** Generate the XML contents from a document. */
    static String toXmlString(final Document doc) {
        try {
            // Create representations of what we're translating from and to.
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);

            // Create the XML transformer
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();

            // Transform the document.
            transformer.transform(domSource, result);
            return writer.toString();
        }
        catch (TransformerConfigurationException tce) {
            // The transformer could not be created
            return "";
        }
        catch (TransformerException te) {
            // Error generated by the transformer
            return "";
        }
    }
    // </xml utilities>


    // <string decoding>
    /** Decodes an encoded message text by XOR-ing each character with a position-dependent value. */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 119;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }
    // </string decoding>
}
