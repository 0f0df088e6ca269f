package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfGrayColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.AppearanceDictionary;
import com.ixleza.pdfdoc.midlevel.FormXObject;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfObjectWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Base of the annotations of a page: where it is, its text, colour, border and
 * the actions run when it is clicked. Saving a page projects each annotation
 * onto the mid-level annotation {@link #makeFinalAnnot} makes; opening a
 * document makes them from the mid-level annotations of its pages.
 */
public abstract class BaseAnnotation implements Validatable {
    private PdfBounds bounds = PdfBounds.empty();
    private String contents;
    private PdfColor color;
    private boolean print;
    private AnnotationBorder border;
    private BorderStyle borderStyle;
    private final PdfActionList clickActions = new PdfActionList();
    /** The appearance read with the annotation, saved again with it. */
    private AppearanceDictionary importedAppearance;
    /** The appearances drawn by the document's templates, or null. */
    private AppearanceSet appearance;
    /** The mid-level annotation this one was read from, or null. */
    private Annotation originalAnnot;
    private String name;
    private boolean hidden;
    private boolean locked;
    private PdfGeneratedPage parentPage;

    protected BaseAnnotation() {
    }

    /**
     * @return a new mid-level annotation of this annotation's kind
     */
    @AtalaInternal
    public abstract Annotation makeFinalAnnot();

    /**
     * Takes the properties of a mid-level annotation read from a document.
     */
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources resources, PdfDocument doc,
            MidLevelContext mlContext, Annotation annot, ImportedObjectManager mgr) {
        Rectangle2D.Float rect = annot.getRect();
        setBounds(new PdfBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        setContents(annot.getContents());
        setName(annot.getNM());
        setColor(prepareColor(annot.getCArray(), annot.getC()));
        setPrint(annot.getPrint());
        setHidden(annot.getHidden());
        setLocked(annot.getLocked());
        setParentPage(page);
        PdfList list = annot.getBorder();
        double[] b = list.size() < 3 ? null : PdfObjectWriter.doubleArrayFromArrayOfPdfNumber(list.subList(0, 3).toArray());
        if (b != null) {
            List<Double> dash = new ArrayList<Double>();
            if (list.size() > 3 && list.get(3) instanceof Object[])
                for (Double d : AnnotationBorder.objectListDoubleEnumerator(new PdfList((Object[]) list.get(3))))
                    dash.add(d);
            setBorder(new AnnotationBorder(b[0], b[1], b[2], dash));
        }
        setBorderStyle(BorderStyle.toBorderStyle(annot.getBS()));
        PdfAction.FromMLPdfAction(doc, annot.getA(), getClickActions());
        importedAppearance = annot.getAP();
        originalAnnot = annot;
    }

    @AtalaInternal
    public final Annotation getOriginalAnnot() {
        return originalAnnot;
    }

    /**
     * Puts this annotation's properties on the mid-level annotation being saved.
     */
    @AtalaInternal
    public void projectProperties(Annotation mlannot, PdfPageRenderer renderer, RenderState state) {
        mlannot.setRect(new Rectangle2D.Float((float) getBounds().getLeft(), (float) getBounds().getBottom(),
                (float) getBounds().getWidth(), (float) getBounds().getHeight()));
        mlannot.setContents(getContents());
        mlannot.setNM(getName());
        mlannot.setCArray(getColor() == null ? null : projectColor(getColor()));
        mlannot.setUseCArray(true);
        mlannot.setPrint(getPrint());
        mlannot.setHidden(getHidden());
        mlannot.setLocked(getLocked());
        if (getBorder() != null) {
            PdfList list = new PdfList(new Object[] { getBorder().getHorizontalCornerRadius(),
                    getBorder().getVerticalCornerRadius(), getBorder().getWidth() });
            if (getBorder().getDashPattern() != null && !getBorder().getDashPattern().isEmpty())
                list.add(getBorder().getDashPattern().toArray());
            mlannot.setBorder(list);
        }
        if (getBorderStyle() != null)
            mlannot.setBS(getBorderStyle().toMLPdfBorderStyle());
        mlannot.setA(getClickActions().toMLPdfAction(state.getCatalog(), state.getWriter()));
        if (importedAppearance != null)
            mlannot.setAP(importedAppearance);
        if (appearance != null && !appearance.getNormal().isEmpty() && renderer instanceof ContentPageRenderer) {
            AppearanceDictionary ap = new AppearanceDictionary();
            PdfDictionary2 normal = projectAppearances(appearance.getNormal(), (ContentPageRenderer) renderer);
            if (normal.getExtraEntries().keySet().equals(Collections.singleton("")))
                ap.setN((FormXObject) normal.getExtraEntries().get(""));
            else
                ap.setNDict(normal);
            if (!appearance.getActivated().isEmpty())
                ap.setDDict(projectAppearances(appearance.getActivated(), (ContentPageRenderer) renderer));
            mlannot.setAP(ap);
        }
    }

    /**
     * @return the forms of the templates named, each under its state name
     */
    private static PdfDictionary2 projectAppearances(Map<String, String> states, ContentPageRenderer renderer) {
        PdfDictionary2 dict = new PdfDictionary2();
        for (Map.Entry<String, String> state : states.entrySet()) {
            String local = renderer.getLocalResources().getTemplates()
                    .localResourceNameForGlobalResource(state.getValue(), renderer.getGlobalResources());
            dict.getExtraEntries().put(state.getKey(),
                    renderer.getLocalResources().getTemplates().getResourceHolder().get(local).getForm());
        }
        return dict;
    }

    /**
     * Adds the problems of this annotation's properties to the list.
     */
    protected void validateProperties(ProblemList problems, PageRepairContext ctx) {
        if (getBorderStyle() != null)
            getBorderStyle().validate(problems, ctx);
    }

    /**
     * @param page the page the annotation is on
     */
    public RepairContext makeRepairContext(Object page) {
        return new PageRepairContext((PdfGeneratedPage) page);
    }

    public void validate(ProblemList problems, RepairContext context) {
        validateProperties(problems, (PageRepairContext) context);
    }

    /**
     * @throws IllegalArgumentException when the mid-level annotation is not of
     *         the class this annotation is made from
     */
    protected static void throwOnIncorrectAnnotationType(Annotation annot, Class<? extends Annotation> cls) {
        if (!cls.isInstance(annot))
            throw new IllegalArgumentException(annot == null ? cls.getName() : annot.getClass().getName());
    }

    /**
     * @return the value to set; annotations here can always be changed
     */
    protected static <T> T throwIfReadOnly(T value) {
        return value;
    }

    /**
     * @return the colour of a colour array (gray, RGB or CMYK by its length),
     *         else of the colour; null for none (an empty array or a
     *         transparent colour)
     */
    @AtalaInternal
    public static PdfColor prepareColor(double[] components, Color color) {
        if (components != null) {
            switch (components.length) {
            case 1:
                return PdfColorFactory.fromGray(components[0]);
            case 3:
                return PdfColorFactory.fromRgb(components[0], components[1], components[2]);
            case 4:
                return PdfColorFactory.fromCmyk(components[0], components[1], components[2], components[3]);
            default:
                return null;
            }
        }
        return color == null || color.getAlpha() == 0 ? null : PdfColorFactory.fromColor(color);
    }

    /**
     * @return the components of the colour, as a colour array has them
     */
    @AtalaInternal
    public static double[] projectColor(PdfColor color) {
        if (color instanceof PdfGrayColor)
            return new double[] { ((PdfGrayColor) color).getGray() };
        if (color instanceof PdfCmykColor) {
            PdfCmykColor c = (PdfCmykColor) color;
            return new double[] { c.getC(), c.getM(), c.getY(), c.getK() };
        }
        if (color instanceof PdfRgbColor) {
            PdfRgbColor c = (PdfRgbColor) color;
            return new double[] { c.getR(), c.getG(), c.getB() };
        }
        return new double[0];
    }

    /**
     * The appearances drawn by the document's templates, for each state;
     * null for none.
     */
    public final AppearanceSet getAppearance() {
        return appearance;
    }

    public final void setAppearance(AppearanceSet value) {
        appearance = value;
    }

    /**
     * Where the annotation is on the page.
     */
    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds value) {
        if (value == null)
            throw new IllegalArgumentException();
        bounds = value;
    }

    /**
     * The annotation's name (/NM), unique on its page; null for none.
     */
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * The text of the annotation.
     */
    public final String getContents() {
        return contents;
    }

    public final void setContents(String value) {
        contents = value;
    }

    /**
     * The colour of the annotation (its border, title bar or line); null for
     * none.
     */
    public final PdfColor getColor() {
        return color;
    }

    public final void setColor(PdfColor value) {
        color = value;
    }

    /**
     * Whether the annotation is printed with the page.
     */
    public final boolean getPrint() {
        return print;
    }

    public final void setPrint(boolean value) {
        print = value;
    }

    /**
     * Whether the annotation is neither shown nor printed.
     */
    public final boolean getHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Whether the annotation can be neither moved nor deleted by the user.
     */
    public final boolean getLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    /**
     * @return the page the annotation was added to, or null
     */
    public final PdfGeneratedPage getParentPage() {
        return parentPage;
    }

    @AtalaInternal
    public final void setParentPage(PdfGeneratedPage value) {
        parentPage = value;
    }

    /**
     * The corner radii, width and dash pattern of the border; null for the
     * default.
     */
    public final AnnotationBorder getBorder() {
        return border;
    }

    public final void setBorder(AnnotationBorder value) {
        border = value;
    }

    /**
     * The style of the border; null for the default.
     */
    public final BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public final void setBorderStyle(BorderStyle value) {
        borderStyle = value;
    }

    /**
     * The actions run when the annotation is clicked.
     */
    public final PdfActionList getClickActions() {
        return clickActions;
    }
}
