/*
 * Represents one page of a generated PDF, either a new blank page of a given size or a page read
 * from an opened file. For an opened page, the constructor records the media box, rotation,
 * original /Contents and the resource names already in use. importAnnotations then turns supported
 * annotations into generated ones and keeps every other /Annots entry unchanged. During a save,
 * getMLPage supplies one cached mid-level page. attachContent appends rendered graphics and merges
 * resources into that page, and attachAnnotations writes /Annots. endSave clears the cache before
 * the next save.
 */
package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfPageRotation;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.annotations.BaseMarkupAnnotation;
import com.ixleza.pdfdoc.generating.annotations.CaretAnnotation;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.LineAnnotation;
import com.ixleza.pdfdoc.generating.annotations.LinkAnnotation;
import com.ixleza.pdfdoc.generating.annotations.PolygonAnnotation;
import com.ixleza.pdfdoc.generating.annotations.PopupAnnotation;
import com.ixleza.pdfdoc.generating.annotations.PushButtonWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.RadioButtonWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.TextBoxAnnotation;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.ChoiceField;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.MLCheckboxWidget;
import com.ixleza.pdfdoc.midlevel.MLCaretAnnotation;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.MidLevelMarkupAnnotation;
import com.ixleza.pdfdoc.midlevel.MlFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDisplayListWriter;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PushButtonAnnot;
import com.ixleza.pdfdoc.midlevel.RadioButtonAnnot;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PdfNumber2;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfReference;
import com.ixleza.pdfdoc.midlevel.PolygonAnnot;
import com.ixleza.pdfdoc.midlevel.ResourceType;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Supplier;

/**
 * A page of a {@link PdfGeneratedDocument}: a new page of a given size, or a
 * page of the document it was opened from. The shapes of its drawing list
 * are drawn over its content when the document is saved.
 */
public class PdfGeneratedPage extends BasePage {
    /**
     * Resource categories whose entry names on an opened page are added to importResourceInfo's
     * used names by the constructor.
     */
    private static final String[] RESOURCE_KEYS = { "Font", "XObject", "ColorSpace" };

    /**
     * For an opened page this is normalized so that left and bottom are the smaller corner
     * coordinates.
     */
    private PdfBounds mediaBox;
    private PdfPageRotation rotation = PdfPageRotation.NONE;
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private final ImportResourceInfo importResourceInfo = new ImportResourceInfo();
    /**
     * Null for a page made with the public constructor, and set for every page read from a file.
     */
    private PdfPage importedPage;
    /**
     * The page's /Contents as first read. getMLPage puts it back at the start of each save, so
     * graphics appended by an earlier save are not kept and appended to again.
     */
    private Object importedContents;
    /**
     * The page built for the current save. It is created on the first getMLPage call and cleared
     * by endSave.
     */
    private PdfPage mlPage;
    /**
     * Only the single-argument add is overridden. It makes this page the parent of each annotation
     * appended that way.
     */
    private final List<BaseAnnotation> annotations = new ArrayList<BaseAnnotation>() {
        @Override
        public boolean add(BaseAnnotation annotation) {
            annotation.setParentPage(PdfGeneratedPage.this);
            return super.add(annotation);
        }
    };
    /** The annotations of an opened page of kinds not imported, saved as they are. */
    private final List<Object> keptAnnotations = new ArrayList<Object>();

    /** The mid-level and generated classes of the annotation kinds imported, by subtype. */
    private static final String[] IMPORTED_SUBTYPES = { "Line", "Link", "Polygon", "Caret", "Popup", "FreeText" };
    /**
     * The three tables IMPORTED_SUBTYPES, IMPORTED_ML_CLASSES and IMPORTED_CLASSES are
     * index-aligned. For example, "Caret" is at index 3 and selects MLCaretAnnotation and
     * CaretAnnotation. importAnnotations relies on index 4 being "Popup".
     */
    private static final Class<?>[] IMPORTED_ML_CLASSES = { com.ixleza.pdfdoc.midlevel.LineAnnotation.class,
            com.ixleza.pdfdoc.midlevel.LinkAnnotation.class, PolygonAnnot.class, MLCaretAnnotation.class,
            com.ixleza.pdfdoc.midlevel.PopupAnnotation.class, MlFreeTextAnnotation.class };
    /**
     * These are suppliers, so each imported annotation gets a fresh instance.
     */
    private static final List<Supplier<BaseAnnotation>> IMPORTED_CLASSES = Arrays.<Supplier<BaseAnnotation>>asList(
            LineAnnotation::new, LinkAnnotation::new, PolygonAnnotation::new, CaretAnnotation::new,
            PopupAnnotation::new, TextBoxAnnotation::new);
    /** The same for the widgets, by the type of their field: text, push button, radio button, check box, choice. */
    private static final Class<?>[] WIDGET_ML_CLASSES = { FormField2.class, PushButtonAnnot.class,
            RadioButtonAnnot.class, MLCheckboxWidget.class, ChoiceField.class };
    /**
     * These match WIDGET_ML_CLASSES by index, and the indexes are the values 0 to 4 that
     * widgetKind returns.
     */
    private static final List<Supplier<BaseAnnotation>> WIDGET_CLASSES = Arrays.<Supplier<BaseAnnotation>>asList(
            TextWidgetAnnotation::new, PushButtonWidgetAnnotation::new, RadioButtonWidgetAnnotation::new,
            CheckboxWidgetAnnotation::new, ChoiceWidgetAnnotation::new);

    /**
     * A new, empty page.
     *
     * @param mediaBox the size of the page, in points
     */
    public PdfGeneratedPage(PdfBounds mediaBox) {
        // A page with no media box or an empty one is rejected.
        if (mediaBox == null || mediaBox.isEmpty())
            throw new IllegalArgumentException();
        this.mediaBox = mediaBox;
    }

    /**
     * A page of an opened document, with its size, rotation and content.
     */
    @AtalaInternal
    PdfGeneratedPage(PdfPage importedPage) {
        this.importedPage = importedPage;
        importedContents = importedPage.getExtraEntries().get("Contents");
        // numbers returns null for anything other than an array of exactly four numbers, so a
        // missing or malformed /MediaBox falls back to the 612 by 792 default below.
        double[] box = numbers(importedPage.getExtraEntries().get("MediaBox"));
        // Corners may be given in either order. For example, [612 792 0 0] gives left 0, bottom 0,
        // width 612 and height 792.
        mediaBox = box == null ? new PdfBounds(0, 0, 612, 792)
                : new PdfBounds(Math.min(box[0], box[2]), Math.min(box[1], box[3]), Math.abs(box[2] - box[0]),
                        Math.abs(box[3] - box[1]));
        rotation = PdfPageRotation.fromValue(importedPage.getRotate());
        Object resources = importedPage.getExtraEntries().get("Resources");
        // Names are collected only when /Resources and the category entry are both PdfDictionary2
        // objects. Any other value is skipped.
        if (resources instanceof PdfDictionary2)
            for (String key : RESOURCE_KEYS) {
                Object names = ((PdfDictionary2) resources).getExtraEntries().get(key);
                if (names instanceof PdfDictionary2)
                    importResourceInfo.getUsedNames().addAll(((PdfDictionary2) names).getExtraEntries().keySet());
            }
    }

    /**
     * Returns null as soon as an item is not a PdfNumber2, so a partly numeric array is treated as
     * absent.
     */
    private static double[] numbers(Object array) {
        if (!(array instanceof Object[]) || ((Object[]) array).length != 4)
            return null;
        double[] result = new double[4];
        for (int i = 0; i < 4; i++) {
            Object item = ((Object[]) array)[i];
            if (!(item instanceof PdfNumber2))
                return null;
            result[i] = ((PdfNumber2) item).getValue();
        }
        return result;
    }

    public final PdfBounds getMediaBox() {
        return mediaBox;
    }

    public final PdfPageRotation getRotation() {
        return rotation;
    }

    /**
     * Null is rejected, so getRotation never returns null.
     */
    public final void setRotation(PdfPageRotation value) {
        if (value == null)
            throw new IllegalArgumentException();
        rotation = value;
    }

    /**
     * @return the shapes drawn on the page, in order
     */
    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    /**
     * @return the annotations of the page, in order
     */
    public final List<BaseAnnotation> getAnnotations() {
        return annotations;
    }

    /**
     * Makes the annotations of the opened page into annotations of this page:
     * lines, links, polygons, carets, popups and free text, with markup annotations
     * joined to their popups and to the annotations they answer. Those of
     * other kinds are kept as they are.
     */
    @AtalaInternal
    final void importAnnotations(PdfDocument doc, GlobalResources resources, ImportedObjectManager manager) {
        // When /Annots is not an array, the method returns without importing or keeping anything.
        Object annots = importedPage.getExtraEntries().get("Annots");
        if (!(annots instanceof Object[]))
            return;
        // One context is shared by all imported annotations. It resolves resource names through
        // getMLPage.
        MidLevelContext context = makeMidLevelContext();
        // Markup dictionaries are collected so that popups and reply targets are linked only after
        // every annotation is registered with the manager. A markup may point to an entry later in
        // the array.
        List<PdfDictionary> markups = new ArrayList<PdfDictionary>();
        for (Object item : (Object[]) annots) {
            PdfReference ref = doc.getXrefEntry(item);
            // An entry whose reference cannot be resolved gives a null object, and it ends up kept
            // unchanged.
            PdfObject obj = ref == null ? null : doc.getFileObject(ref.getID(), ref.getGeneration());
            PdfObject subtype = obj instanceof PdfDictionary ? ((PdfDictionary) obj).get("Subtype") : null;
            // kind is the index of the subtype in IMPORTED_SUBTYPES, or -1 when the subtype is not
            // one of them.
            int kind = subtype instanceof PdfName ? Arrays.asList(IMPORTED_SUBTYPES).indexOf(((PdfName) subtype).getValue())
                    : -1;
            // widget is computed only for the Widget subtype. The cast is sound because a name
            // subtype was found only on a PdfDictionary.
            int widget = subtype instanceof PdfName && "Widget".equals(((PdfName) subtype).getValue())
                    ? widgetKind(doc, (PdfDictionary) obj) : -1;
            // a popup whose annotation is kept as it is stays with it, as it is
            PdfObject parent = kind == 4 ? doc.dereferenceFileObjectIfNeeded(((PdfDictionary) obj).get("Parent")) : null;
            PdfObject parentType = parent instanceof PdfDictionary ? ((PdfDictionary) parent).get("Subtype") : null;
            // When the parent's subtype is a name outside IMPORTED_SUBTYPES, for example "Text",
            // the popup is kept with it. A popup with no parent or an unnamed subtype is still
            // imported.
            if (parentType instanceof PdfName && !Arrays.asList(IMPORTED_SUBTYPES).contains(((PdfName) parentType).getValue()))
                kind = -1;
            // Kept entries are the original /Annots items, such as references. attachAnnotations
            // writes them back ahead of the generated annotations.
            if (kind < 0 && widget < 0 || !(obj instanceof PdfDictionary)) {
                keptAnnotations.add(item);
                continue;
            }
            // A widget (kind < 0) takes its mid-level class from WIDGET_ML_CLASSES. Any other
            // annotation takes it from IMPORTED_ML_CLASSES. The reference is passed along with the
            // dictionary.
            Annotation ml = (Annotation) PdfDictionary2.fromFilePdfDict(doc, (PdfDictionary) obj,
                    (kind < 0 ? WIDGET_ML_CLASSES[widget] : IMPORTED_ML_CLASSES[kind]).asSubclass(Annotation.class), ref);
            BaseAnnotation annotation = (kind < 0 ? WIDGET_CLASSES.get(widget) : IMPORTED_CLASSES.get(kind)).get();
            annotation.initializeFromMLAnnot(this, resources, doc, context, ml, manager);
            // Registering by reference lets the second loop below find this annotation from
            // another annotation's /Popup or /IRT entry.
            manager.add(ref, annotation);
            // The overridden add also makes this page the annotation's parent.
            annotations.add(annotation);
            if (ml instanceof MidLevelMarkupAnnotation)
                markups.add((PdfDictionary) obj);
        }
        // /Popup and /IRT targets that were kept unchanged or not found fail the instanceof
        // checks, and those links are left unset.
        for (PdfDictionary dict : markups) {
            BaseMarkupAnnotation markup = (BaseMarkupAnnotation) manager.get(doc.getXrefFromFilePdfObject(dict));
            Object popup = manager.get(doc.getXrefFromFilePdfObject(dict.get("Popup")));
            if (popup instanceof PopupAnnotation)
                markup.setPopup((PopupAnnotation) popup);
            Object answered = manager.get(doc.getXrefFromFilePdfObject(dict.get("IRT")));
            if (answered instanceof BaseAnnotation)
                markup.setInReplyTo((BaseAnnotation) answered);
        }
    }

    /**
     * @return which of the widget classes a widget is, by the /FT and /Ff of
     *         its field (on it or inherited from its parents), or -1
     */
    private static int widgetKind(PdfDocument doc, PdfDictionary widget) {
        // The walk goes up the /Parent chain. The nearest /FT and /Ff win, so a field's own values
        // override inherited ones. It stops at the first parent that does not resolve to a
        // dictionary.
        PdfObject type = null;
        PdfObject flags = null;
        for (PdfObject o = widget; o instanceof PdfDictionary;) {
            PdfDictionary dict = (PdfDictionary) o;
            type = type == null ? dict.get("FT") : type;
            flags = flags == null ? dict.get("Ff") : flags;
            PdfReference parent = doc.getXrefFromFilePdfObject(dict.get("Parent"));
            o = parent == null ? null : doc.getFileObject(parent.getID(), parent.getGeneration());
        }
        // A missing or non-numeric /Ff counts as 0.
        int ff = flags instanceof PdfNumber ? ((PdfNumber) flags).getIValue() : 0;
        if (!(type instanceof PdfName))
            return -1;
        switch (((PdfName) type).getValue()) {
            case "Tx":
                return 0;
            case "Btn":
                // The push-button flag (1<<16) is tested before the radio flag (1<<15). Ff 65536
                // gives 1, 32768 gives 2 and 0 gives 3 (check box). When both flags are set the
                // result is 1.
                return (ff & 1 << 16) != 0 ? 1 : (ff & 1 << 15) != 0 ? 2 : 3;
            case "Ch":
                return 4;
            // Any other field type, such as a signature, returns -1, and the widget is kept
            // unchanged.
            default:
                return -1;
        }
    }

    /**
     * Puts the annotations on the mid-level page being saved (/Annots), each an
     * indirect object, after the kept ones.
     */
    final void attachAnnotations(PdfPageRenderer renderer, RenderState state) {
        // The first loop builds every mid-level annotation, sets its /P to this page and makes it
        // indirect through the writer.
        PdfPage page = getMLPage();
        IdentityHashMap<BaseAnnotation, Annotation> made = new IdentityHashMap<BaseAnnotation, Annotation>();
        List<Object> all = new ArrayList<Object>(keptAnnotations);
        for (BaseAnnotation annotation : annotations) {
            Annotation ml = annotation.makeFinalAnnot();
            annotation.projectProperties(ml, renderer, state);
            ml.setP(page);
            state.getWriter().getReference(ml);
            made.put(annotation, ml);
            all.add(ml);
        }
        // Popup and reply links are set in a second pass, so every target already has its
        // mid-level annotation whatever the list order is.
        for (BaseAnnotation annotation : annotations) {
            if (!(annotation instanceof BaseMarkupAnnotation))
                continue;
            BaseMarkupAnnotation markup = (BaseMarkupAnnotation) annotation;
            MidLevelMarkupAnnotation ml = (MidLevelMarkupAnnotation) made.get(markup);
            Annotation popup = made.get(markup.getPopup());
            // A popup is linked both ways: the markup's /Popup and the popup's /Parent.
            if (popup instanceof com.ixleza.pdfdoc.midlevel.PopupAnnotation) {
                ml.setPopup((com.ixleza.pdfdoc.midlevel.PopupAnnotation) popup);
                ((com.ixleza.pdfdoc.midlevel.PopupAnnotation) popup).setParent(ml);
            }
            // When the reply target is null or not on this page, made has no entry for it and /IRT
            // is set to null.
            ml.setIRT(made.get(markup.getInReplyTo()));
        }
        // When there are no annotations, /Annots is removed rather than written as an empty array.
        if (all.isEmpty())
            page.getExtraEntries().remove("Annots");
        else
            page.getExtraEntries().put("Annots", all.toArray());
    }

    @AtalaInternal
    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }

    /**
     * @return the mid-level page being saved: the imported page, or a new page
     *         made for this save
     */
    @AtalaInternal
    final PdfPage getMLPage() {
        if (mlPage == null) {
            if (importedPage != null) {
                // An opened page reuses its own page object. Only /Contents is reset to the value
                // first read, and it is removed when there was none.
                mlPage = importedPage;
                if (importedContents == null)
                    mlPage.getExtraEntries().remove("Contents");
                else
                    mlPage.getExtraEntries().put("Contents", importedContents);
            } else {
                mlPage = new PdfPage();
                mlPage.getExtraEntries().put("Type", PdfName2.fromString("Page"));
                // /MediaBox is written as [left bottom right top].
                mlPage.getExtraEntries().put("MediaBox", new double[] { mediaBox.getLeft(), mediaBox.getBottom(),
                        mediaBox.getRight(), mediaBox.getTop() });
                mlPage.getExtraEntries().put("Resources", new PdfDictionary2());
            }
            // /Rotate is set only when the page is built, so a rotation change later in the same
            // save takes effect at the next save.
            mlPage.setRotate(rotation.getValue());
        }
        return mlPage;
    }

    /**
     * Forgets the mid-level page of the last save.
     */
    final void endSave() {
        // Without this call, the next save would reuse this page with the content and annotations
        // this save already attached.
        mlPage = null;
    }

    /**
     * @return the context in which the page's content names its resources
     */
    final MidLevelContext makeMidLevelContext() {
        // Each method reads through getMLPage on every call, so it always sees the current save's
        // page and its resources.
        return new MidLevelContext() {
            @Override
            public PdfDictionary2 getResources() {
                Object resources = getMLPage().getExtraEntries().get("Resources");
                return resources instanceof PdfDictionary2 ? (PdfDictionary2) resources : null;
            }

            @Override
            public Object getResource(ResourceType type, String name) {
                Object names = getResourceClass(type);
                return names instanceof PdfDictionary2 ? ((PdfDictionary2) names).getExtraEntries().get(name) : null;
            }

            @Override
            public Object getResourceClass(ResourceType type) {
                Object resources = getMLPage().getExtraEntries().get("Resources");
                // Only fonts, XObjects and colour spaces have a category key. Any other type
                // returns null.
                String key = type == ResourceType.FONT ? "Font"
                        : type == ResourceType.X_OBJECT ? "XObject" : type == ResourceType.COLOR_SPACE ? "ColorSpace" : null;
                return key != null && resources instanceof PdfDictionary2
                        ? ((PdfDictionary2) resources).getExtraEntries().get(key) : null;
            }
        };
    }

    /**
     * Puts the content drawn by the renderer on the mid-level page, after the
     * content the page has, and its resources into the page's resources.
     */
    final void attachContent(ContentPageRenderer renderer, PdfDisplayListWriter before) {
        PdfPage page = getMLPage();
        Object resources = page.getExtraEntries().get("Resources");
        // A missing /Resources, or one that is not a PdfDictionary2, is replaced by a new
        // dictionary.
        if (!(resources instanceof PdfDictionary2)) {
            resources = new PdfDictionary2();
            page.getExtraEntries().put("Resources", resources);
        }
        // Resources are merged before the empty-graphics check, so they are written even when
        // nothing was drawn.
        renderer.getLocalResources().writeInto((PdfDictionary2) resources);
        if (renderer.getGraphics().isEmpty())
            return;
        Object contents = page.getExtraEntries().get("Contents");
        // A page with no content gets the rendered graphics alone, and before is not used.
        if (contents == null) {
            page.getExtraEntries().put("Contents", renderer.getGraphics());
            return;
        }
        // The new content is before, then the existing streams, then the new graphics. A single
        // stream S becomes [before, S, graphics], and an array [A, B] becomes [before, A, B,
        // graphics].
        List<Object> all = new ArrayList<Object>();
        all.add(before);
        if (contents instanceof Object[])
            all.addAll(Arrays.asList((Object[]) contents));
        else
            all.add(contents);
        all.add(renderer.getGraphics());
        page.getExtraEntries().put("Contents", all.toArray());
    }
}
