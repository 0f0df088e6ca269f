package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ExportContext;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.MlFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/**
 * Represents a free text annotation.
 */
public class TextBoxAnnotation extends BaseMarkupAnnotation  {

    public TextBoxAnnotation() {
        setIntent(AnnotationIntent.FREE_TEXT);
    }
    
    public TextBoxAnnotation(PdfBounds bounds) {
        this(bounds, null);
    }
    
    public TextBoxAnnotation(PdfBounds bounds, String text) {
        this();
        setBounds(bounds);
        setContents(text);
        setDefaultTextAppearance(new PdfTextAppearance(STRINGS[12], DEFAULT_FONT_SIZE));
    }
    
    @AtalaInternal
    @Override
    public Annotation makeFinalAnnot() {
        return new MlFreeTextAnnotation();
    }
    
    // Strings are kept XOR-masked in the class and unmasked when it loads
    private static final String SPARE_TEXT = decode("");
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("=O+8q\u0001C$/") // Helvetica
    };
    
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 78;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    @Override
    protected void validateProperties(ProblemList problems, PageRepairContext context) {
        super.validateProperties(problems, context);
        if(getInsetArea() != null && !getBounds().contains(getInsetArea())) {
            problems.add(new AnnotationPropertyProblem(this,
                                    STRINGS[9],
                                    STRINGS[4],
                                    PdfRepairConsequences.minor(STRINGS[2]),
                                    context,
                                    new TextBoxInsetRepair(this)));
        }
        if(getDefaultTextAppearance() == null) {
            problems.add(new AnnotationPropertyProblem(this,
                    STRINGS[6],
                    STRINGS[1],
                    PdfRepairConsequences.minor(STRINGS[7]),
                    context,
                    new TextBoxAppearanceRepair(this)));
        } else {
            if(getDefaultTextAppearance().getFontName() == null) {
                problems.add(new AnnotationPropertyProblem(this,
                        STRINGS[0],
                        STRINGS[5],
                        PdfRepairConsequences.minor(STRINGS[8]),
                        context,
                        new TextBoxFontRepair(this)));
            }
            if(getDefaultTextAppearance().getFontSize() <= 0) {
                problems.add(new AnnotationPropertyProblem(this,
                        STRINGS[3],
                        STRINGS[10],
                        PdfRepairConsequences.minor(STRINGS[11]),
                        context,
                        new TextBoxFontSizeRepair(this)));
            }
        }
    }
    
    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources globalRes, PdfDocument document, MidLevelContext mlContext,
            Annotation annot, ImportedObjectManager importer) {
        throwOnIncorrectAnnotationType(annot, MlFreeTextAnnotation.class);
        super.initializeFromMLAnnot(page, globalRes, document, mlContext, annot, importer);
        MlFreeTextAnnotation ann = (MlFreeTextAnnotation)ReflectionCaster.as(annot, MlFreeTextAnnotation.class);
        setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(ann.getQ()));
        // Appearance exclusive
        if(getAppearance() == null) {
            setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(document, page.getImportResourceInfo(), ann.getDA()));
        }
        setDefaultRichTextStyleString(ann.getDS());
        setEffect(BorderEffect.fromMLBorderEffect(ann.getBE()));
        if(ann.getRD() != null && ann.getRD().length == 4) {
            setInsetArea(new PdfBounds(
                    getBounds().getLeft() + ann.getRD()[0],
                    getBounds().getBottom() + ann.getRD()[3],
                    getBounds().getWidth() - (ann.getRD()[2] + ann.getRD()[0]),
                    getBounds().getHeight() - (ann.getRD()[3] + ann.getRD()[1])));
        }
    }
    
    @AtalaInternal
    @Override
    public void projectProperties(Annotation annot, PdfPageRenderer contentPageRenderer, RenderState state) {
        throwOnIncorrectAnnotationType(annot, MlFreeTextAnnotation.class);
        super.projectProperties(annot, contentPageRenderer, state);
        MlFreeTextAnnotation ann = (MlFreeTextAnnotation)ReflectionCaster.as(annot, MlFreeTextAnnotation.class);
        ann.setQ(getTextAlignment().toMLAnnotationQuadding());
        ContentPageRenderer contentPage = (ContentPageRenderer)ReflectionCaster.as(contentPageRenderer, ContentPageRenderer.class);
        if (contentPage != null) {
            MidLevelContext context = state.getProxy().getPage();
            if (context != null)
                ann.setDA(buildDAString(contentPage, context, getDefaultTextAppearance(), state.getPageImportResourceInfo()));
        }
        if(getEffect() != null) ann.setBE(getEffect().toMLBorderEffect());
        if(getInsetArea() != null && !getInsetArea().isEmpty()) {
            ann.setRD(new double[] {
                getInsetArea().getLeft() - getBounds().getLeft(),
                getBounds().getTop() - getInsetArea().getTop(),
                getBounds().getRight() - getInsetArea().getRight(),
                getInsetArea().getBottom() - getBounds().getBottom()
            });
        }
    }
    
    @AtalaInternal
    // Aggregates the appearance's font into the page resources and builds the DA string from it
    static String buildDAString(ContentPageRenderer contentRenderer, MidLevelContext context, PdfTextAppearance appearance, ImportResourceInfo importInfo) {
        if(appearance == null) return null;
        ExportContext ctx = new ExportContext(contentRenderer.getContext(), context.getResources(), importInfo);
        return appearance.toDAString("" + ctx.aggregateFont(contentRenderer.getLocalResources(), contentRenderer.getGlobalResources(), appearance.getFontName()));
    }
    
    private static final double DEFAULT_FONT_SIZE = 10.0;
    // DefaultTextAppearance
    private PdfTextAppearance defaultTextAppearance;
    
    public final PdfTextAppearance getDefaultTextAppearance() { return readDefaultTextAppearance(); }
    public final void setDefaultTextAppearance(PdfTextAppearance newValue) {  storeDefaultTextAppearance(throwIfReadOnly(newValue)); }
    
    private PdfTextAppearance readDefaultTextAppearance() { return defaultTextAppearance; }
    private void storeDefaultTextAppearance(PdfTextAppearance newValue) { this.defaultTextAppearance = newValue; }
    
    // TextAlignment
    private AnnotationTextAlignment textAlignment = AnnotationTextAlignment.LEFT;
    
    public final AnnotationTextAlignment getTextAlignment() { return readTextAlignment(); }
    public final void setTextAlignment(AnnotationTextAlignment value) { storeTextAlignment(throwIfReadOnly(value)); }
    
    private final AnnotationTextAlignment readTextAlignment() { return textAlignment; }
    private void storeTextAlignment(AnnotationTextAlignment value) { this.textAlignment = value; }
    
    // DefaultRichTextStyleString
    private String defaultRichTextStyleString;
    
    public final String getDefaultRichTextStyleString() { return readDefaultRichTextStyleString(); }
    public final void setDefaultRichTextStyleString(String newValue) { storeDefaultRichTextStyleString(throwIfReadOnly(newValue)); }
    
    private String readDefaultRichTextStyleString() { return defaultRichTextStyleString; }
    private void storeDefaultRichTextStyleString(String newValue) { this.defaultRichTextStyleString = newValue; }
    
    // Effect
    private BorderEffect effect;
    
    public final BorderEffect getEffect() { return readEffect(); }
    public final void setEffect(BorderEffect newValue) { storeEffect(throwIfReadOnly(newValue)); }
    
    private BorderEffect readEffect() { return effect; }
    private void storeEffect(BorderEffect newValue) { this.effect = newValue; }
    
    // InsetArea
    private PdfBounds insetArea;
    
    public final PdfBounds getInsetArea() { return readInsetArea(); }
    public final void setInsetArea(PdfBounds newValue) { storeInsetArea(throwIfReadOnly(newValue)); }
    
    private final PdfBounds readInsetArea() { return insetArea; }
    private void storeInsetArea(PdfBounds newValue) { this.insetArea = newValue; }
}
