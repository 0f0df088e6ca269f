package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfDestination;
import com.ixleza.pdfdoc.actions.PdfGoToViewAction;
import com.ixleza.pdfdoc.actions.PdfURIAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfQuadrilateralCollection;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

import java.net.URI;

/**
 * Annotation that displays a hyperlink.
 * Projected down to a midlevel annotation.
 */
public class LinkAnnotation extends BaseAnnotation {

    /**
     * Constructs a new link annotation with empty bounds
     */
    public LinkAnnotation() {
        this(PdfBounds.empty());
    }

    /**
     * Constructs a new link annotation
     *
     * @param bounds Location of the PDF annotation
     */
    public LinkAnnotation(PdfBounds bounds) {
        super();
        setBounds(bounds);
        writeRegions(new PdfQuadrilateralCollection());
        setHighlightAppearance(LinkHighlightAppearance.INVERT);
    }

    /**
     * Constructs a new link annotation.
     * @param bounds Location of the PDF annotation
     * @param action Viewer behavior when the annotation is activated (e.g. clicked with mouse button)
     * <br/><b>Note:</b> the action must not be null
     */
    public LinkAnnotation(PdfBounds bounds, PdfAction action){
        super();

        if (action == null) throw new IllegalArgumentException(nullActionMessage);

        setBounds(bounds);
        writeRegions(new PdfQuadrilateralCollection());
        setHighlightAppearance(LinkHighlightAppearance.INVERT);
        this.getClickActions().add(action);
    }

    
    /**
     * Constructs a new link annotation with a URI/URL action
     * @param bounds Location of the PDF annotation
     * @param uri Address of the link
     */    
    public LinkAnnotation(PdfBounds bounds, URI uri){
        this(bounds, new PdfURIAction(uri));
    }

    /**
     * Constructs a new link annotation with a page
     * @param bounds Location of the PDF annotation
     * @param pageIndex Page of the destination
     */
    public LinkAnnotation(PdfBounds bounds, int pageIndex) {
        this(bounds, PdfDestination.fitBoundsWidthAction(pageIndex, null));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AtalaInternal
    public Annotation makeFinalAnnot() {
        return new com.ixleza.pdfdoc.midlevel.LinkAnnotation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage pdfPage,
                                         GlobalResources globalResources,
                                         PdfDocument pdfDoc,
                                         MidLevelContext midCtx,
                                         Annotation mlannot,
                                         ImportedObjectManager manager) {
        throwOnIncorrectAnnotationType(mlannot,
                                       com.ixleza.pdfdoc.midlevel.LinkAnnotation.class);

        super.initializeFromMLAnnot(pdfPage, globalResources, pdfDoc, midCtx,
                                    mlannot, manager);

        com.ixleza.pdfdoc.midlevel.LinkAnnotation 
	        linkAnnotMlAnnot = ReflectionCaster.as(
			    mlannot,
			    com.ixleza.pdfdoc.midlevel.LinkAnnotation.class);

        setHighlightAppearance(LinkHighlightAppearance
                .fromMLAnnotationHighlightMode(linkAnnotMlAnnot.getH()));
        getRegions().populate(linkAnnotMlAnnot.getQuadPoints());
        if (linkAnnotMlAnnot.getDest() != null) {
            PdfDestination dest = PdfDestination.fromMLPdfDestination(pdfDoc, linkAnnotMlAnnot.getDest());
            if (dest != null)
                getClickActions().add(0, new PdfGoToViewAction(dest));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AtalaInternal
    public void projectProperties(Annotation mlannot, PdfPageRenderer pageRenderer, RenderState renderState) {
        throwOnIncorrectAnnotationType(mlannot, com.ixleza.pdfdoc.midlevel.LinkAnnotation.class);
        super.projectProperties(mlannot, pageRenderer, renderState);

        com.ixleza.pdfdoc.midlevel.LinkAnnotation 
	        linkAnnotMlAnnot = ReflectionCaster.as(
			    mlannot,
			    com.ixleza.pdfdoc.midlevel.LinkAnnotation.class);

        linkAnnotMlAnnot.setH(getHighlightAppearance().toMLAnnotationHighlightMode());
        linkAnnotMlAnnot.setQuadPoints(getRegions().toDoubleArray());
        if (linkAnnotMlAnnot.getQuadPoints() != null){
            setBounds(TextMarkupAnnotation.expandBounds(getBounds(), getRegions()));
        }
    }

    /**
     * A list of quadrilaterals denoting the areas that should be associated with a hyperlink.
     */
    public final PdfQuadrilateralCollection getRegions() {
        return regions;
    }

    private final void writeRegions(PdfQuadrilateralCollection value){
        regions = value;
    }

    /**
     * Determines how to highlight the hyperlink when the user clicks on it
     */
    public final LinkHighlightAppearance getHighlightAppearance() {
        return readHighlightAppearance();
    }

    /**
     * Determines how to highlight the hyperlink when the user clicks on it
     */
    public final void setHighlightAppearance(LinkHighlightAppearance value) {
        writeHighlightAppearance(throwIfReadOnly(value));
    }

    private final LinkHighlightAppearance readHighlightAppearance(){
        return highlightAppearance;
    }

    private void writeHighlightAppearance(LinkHighlightAppearance value){
        highlightAppearance = value;
    }

    private PdfQuadrilateralCollection regions;
    private LinkHighlightAppearance highlightAppearance;

    private static final String nullActionMessage;
    static {
        nullActionMessage = decode("");
    }

    // Reverses the XOR applied to the stored string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 77; break;
                case 1: key = 54; break;
                case 2: key = 9; break;
                case 3: key = 88; break;
                default:
                    key = 122; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
