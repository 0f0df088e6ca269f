package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfBookmarkTree;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.actions.PdfJavaScriptActionListCollection;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.generating.exporting.ExportContext;
import com.ixleza.pdfdoc.generating.forms.BaseFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.DocumentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.rendering.PageProxy;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.rendering.TemplateRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.FormHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.AcroForm;
import com.ixleza.pdfdoc.midlevel.DefaultResources;
import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.FormXObject;
import com.ixleza.pdfdoc.midlevel.NameDictionary;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDisplayListWriter;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfPageTree;
import com.ixleza.pdfdoc.midlevel.PdfReference;
import com.ixleza.pdfdoc.midlevel.ViewerPreferences;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.pdfdoc.JoltPdfProduct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A PDF document to make or change: its pages, on which shapes are drawn,
 * and the resources (fonts, images, templates) the shapes use. A document
 * opened from a stream keeps its pages and their content; pages can be
 * added, removed, reordered and rotated. {@link #save} writes the whole
 * document.
 */
public class PdfGeneratedDocument {
    private final List<BasePage> pages = new ArrayList<BasePage>();
    private final GlobalResources resources = new GlobalResources();
    private PdfDocument sourceDocument;
    private PdfBookmarkTree bookmarkTree = new PdfBookmarkTree();
    private PdfJavaScriptActionListCollection javaScriptActions = new PdfJavaScriptActionListCollection();
    private PdfActionList openAction = new PdfActionList();
    private ViewerPreferences viewerPreferences;
    private PdfForm form;

    /**
     * An empty document.
     */
    public PdfGeneratedDocument() {
        JoltPdfProduct.checkLicense();
    }

    /**
     * The document in the stream, which must stay open until the document is
     * saved.
     */
    public PdfGeneratedDocument(ImageInputStream stream) throws IOException {
        this(stream, null);
    }

    /**
     * @param password the password of an encrypted document, may be null
     */
    public PdfGeneratedDocument(ImageInputStream stream, String password) throws IOException {
        JoltPdfProduct.checkLicense();
        if (stream == null)
            throw new IllegalArgumentException();
        sourceDocument = new PdfDocument(stream, password);
        PdfCatalog catalog = sourceDocument.getCatalog();
        if (catalog == null || catalog.getPages() == null)
            throw new PdfException("");
        if (catalog.getAcroForm() != null)
            form = new PdfForm();
        for (PdfPage page : catalog.getPages().getKids()) {
            PdfGeneratedPage generatedPage = new PdfGeneratedPage(page);
            generatedPage.importAnnotations(sourceDocument, resources,
                    form == null ? new ImportedObjectManager() : form.getImportedObjectManager());
            pages.add(generatedPage);
        }
        if (form != null) {
            form.setDefaultAppearance(PdfForm.dAStringToAPdfTextAppearance(sourceDocument,
                    form.getImportResourceInfo(), catalog.getAcroForm().getDA()));
            importFormElements(form, sourceDocument, catalog.getAcroForm(), catalog.getAcroForm().getFields(),
                    form.getFields());
        }
        if (catalog.getOutlines() != null)
            bookmarkTree = PdfBookmarkTree.fromMLPdfOutline(sourceDocument, catalog.getOutlines());
        if (catalog.getNames() != null && catalog.getNames().getJavaScript() != null)
            javaScriptActions = PdfJavaScriptActionListCollection.fromMLPdfJavaScriptActionTree(sourceDocument,
                    catalog.getNames().getJavaScript());
        PdfAction.FromMLPdfAction(sourceDocument, catalog.getOpenAction(), openAction);
        viewerPreferences = catalog.getViewerPreferences();
    }

    /**
     * @return the bookmarks (outline) of the document
     */
    public PdfBookmarkTree getBookmarkTree() {
        return bookmarkTree;
    }

    /**
     * @return the document-level JavaScript actions, by name
     */
    public PdfJavaScriptActionListCollection getJavaScriptActions() {
        return javaScriptActions;
    }

    /**
     * @return the actions performed when the document is opened
     */
    public PdfActionList getOpenAction() {
        return openAction;
    }

    /**
     * @return how a viewer shows the document, or null for the viewer's
     *         defaults
     */
    public ViewerPreferences getViewerPreferences() {
        return viewerPreferences;
    }

    public void setViewerPreferences(ViewerPreferences value) {
        viewerPreferences = value;
    }

    /**
     * @return the interactive form, or null when the document has none
     */
    public PdfForm getForm() {
        return form;
    }

    public void setForm(PdfForm value) {
        form = value;
    }

    /**
     * Makes the fields among the kids of a form field read from a document
     * and adds them to the list. Kids without a name (/T) are widgets, read
     * with the annotations of their page.
     */
    @AtalaInternal
    public static void importFormElements(PdfForm form, PdfDocument pdf, AcroForm acroForm, List<Object> kids,
            List<FormElement> into) {
        if (kids == null)
            return;
        for (Object kid : kids) {
            PdfReference ref = pdf.getXrefEntry(kid);
            PdfObject obj = ref == null ? null : pdf.getFileObject(ref.getID(), ref.getGeneration());
            Object widget = form.getImportedObjectManager().get(ref);
            if (widget instanceof BaseWidgetAnnotation) {
                ((BaseWidgetAnnotation) widget).initializeDefaultAppearance(pdf, acroForm, form);
                if (!(widget instanceof TextWidgetAnnotation) || ((PdfDictionary) obj).get("T") == null) {
                    // a widget of a field, or a field and its one widget in one dictionary
                    into.add((FormElement) widget);
                    continue;
                }
            }
            if (!(obj instanceof PdfDictionary) || ((PdfDictionary) obj).get("T") == null)
                continue;
            FormField field = PdfDictionary2.fromFilePdfDict(pdf, (PdfDictionary) obj, FormField.class, ref);
            BaseFormField element = BaseFormField.makeFormField(field);
            element.initializeFromMLAcroFormField(form, pdf, acroForm, field);
            if (widget instanceof TextWidgetAnnotation) {
                // the text is the field's: the widget is its kid, with no name of its own
                ((TextWidgetAnnotation) widget).setFieldName(null);
                element.getChildFields().add((TextWidgetAnnotation) widget);
                ((TextWidgetAnnotation) widget).setParentField(element);
            }
            into.add(element);
        }
    }

    /**
     * @return the pages, in order; changing the list changes the document
     */
    public List<BasePage> getPages() {
        return pages;
    }

    /**
     * @return the fonts, images, templates and colour spaces of the document
     */
    public GlobalResources getResources() {
        return resources;
    }

    /**
     * Writes the document, with its pages in their order, to the stream.
     */
    public void save(ImageOutputStream stream) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException();
        PdfDocumentWriter writer = new PdfDocumentWriter(stream);
        PdfCatalog catalog;
        DocumentInformation info = null;
        if (sourceDocument != null) {
            writer.getPeerDocuments().add(sourceDocument);
            catalog = sourceDocument.getCatalog();
            info = sourceDocument.getTrailer().getInfo();
        } else {
            catalog = new PdfCatalog();
            catalog.getExtraEntries().put("Type", PdfName2.fromString("Catalog"));
            catalog.setPages(new PdfPageTree());
            catalog.getPages().getExtraEntries().put("Type", PdfName2.fromString("Pages"));
        }
        List<PdfPage> kids = new ArrayList<PdfPage>();
        for (BasePage page : pages) {
            if (!(page instanceof PdfGeneratedPage))
                throw new PdfException(page.getClass().getName());
            PdfPage mlPage = ((PdfGeneratedPage) page).getMLPage();
            mlPage.setParent(catalog.getPages());
            writer.getReference(mlPage);
            kids.add(mlPage);
        }
        try {
            // the pages are in place first: links go to them by number
            catalog.getPages().setKids(kids);
            new SaveRenderer(writer, catalog).render(this);
            if (form != null) {
                if (catalog.getAcroForm() == null)
                    catalog.setAcroForm(new AcroForm());
                // an opened document's fields are the form's now
                catalog.getAcroForm().setFields(null);
                form.projectFields(catalog, catalog.getAcroForm());
                for (Object field : catalog.getAcroForm().getFields())
                    writer.getReference(field); // /Fields holds references
                if (form.getDefaultAppearance() != null) {
                    AcroForm acroForm = catalog.getAcroForm();
                    DefaultResources dr = acroForm.getDR() == null ? new DefaultResources() : acroForm.getDR();
                    String font = new ExportContext(writer, dr, form.getImportResourceInfo()).aggregateFont(
                            new LocalResources(new HashMap<String, Object>(), form.getImportResourceInfo()),
                            resources, form.getDefaultAppearance().getFontName());
                    acroForm.setDA(form.getDefaultAppearance().toDAString(font));
                    acroForm.setDR(dr);
                }
            }
            catalog.setOutlines(bookmarkTree.toMLPdfOutline(catalog, writer));
            if (!javaScriptActions.isEmpty() && catalog.getNames() == null)
                catalog.setNames(new NameDictionary());
            if (catalog.getNames() != null)
                catalog.getNames().setJavaScript(javaScriptActions.isEmpty() ? null
                        : javaScriptActions.toMLPdfJavaScriptActionTree(catalog, writer));
            catalog.setOpenAction(openAction.toMLPdfAction(catalog, writer));
            catalog.setViewerPreferences(viewerPreferences);
            writer.setDocumentInformation(info);
            writer.writeDocument(catalog, true);
        } finally {
            for (BasePage page : pages)
                ((PdfGeneratedPage) page).endSave();
        }
    }

    /**
     * Draws the drawing list of each page into its content stream.
     */
    private final class SaveRenderer extends DocumentRenderer {
        private final PdfDocumentWriter writer;
        private final PdfCatalog catalog;
        private final HashMap<String, Object> documentResourceMap = new HashMap<String, Object>();

        SaveRenderer(PdfDocumentWriter writer, PdfCatalog catalog) {
            this.writer = writer;
            this.catalog = catalog;
        }

        @Override
        protected PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage page) {
            PdfGeneratedPage generatedPage = (PdfGeneratedPage) page;
            return new ContentPageRenderer(document.getResources(),
                    new LocalResources(documentResourceMap, generatedPage.getImportResourceInfo()), writer,
                    generatedPage.makeMidLevelContext(), false);
        }

        @Override
        protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer pageRenderer) {
            PdfGeneratedPage generatedPage = (PdfGeneratedPage) page;
            ContentPageRenderer renderer = (ContentPageRenderer) pageRenderer;
            PdfDisplayListWriter before = new PdfDisplayListWriter();
            if (!generatedPage.getDrawingList().isEmpty()) {
                // the page's own content is kept apart in a saved graphics state
                before.gSave();
                if (generatedPage.getMLPage().getExtraEntries().get("Contents") != null)
                    renderer.getGraphics().gRestore();
            }
            for (PdfRenderable renderable : generatedPage.getDrawingList())
                renderable.render(renderer);
            renderTemplates(renderer, null);
            generatedPage.attachContent(renderer, before);
            generatedPage.attachAnnotations(renderer, new RenderState(catalog, writer,
                    new PageProxy(renderer.getMLPdfPage()), generatedPage.getImportResourceInfo(), PdfGeneratedDocument.this));
            renderTemplates(renderer, null); // the templates of the annotations' appearances
        }

        /**
         * Draws the templates the renderer placed, not drawn yet, into their
         * forms, and the templates those place in turn.
         */
        private void renderTemplates(ContentPageRenderer renderer, TemplateRenderer parent) {
            List<FormHolder> holders = new ArrayList<FormHolder>(
                    renderer.getLocalResources().getTemplates().getResourceHolder().values());
            for (FormHolder holder : holders) {
                FormXObject form = holder.getForm();
                if (form.getContents() != null)
                    continue;
                for (String name : getResources().getTemplates().getNames()) {
                    PdfTemplateResource resource = getResources().getTemplates().get(name);
                    if (resource.getFormHolder() != holder)
                        continue;
                    ContentPageRenderer formRenderer = (ContentPageRenderer) renderer
                            .makeDrawingTemplateRenderer(resource.getTemplate());
                    TemplateRenderer templateRenderer = new TemplateRenderer(writer, formRenderer, form, name,
                            resource, parent);
                    form.setContents(templateRenderer.render());
                    renderTemplates(formRenderer, templateRenderer);
                }
            }
        }
    }
}
