package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.midlevelextensions.ContentStreamRunner;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PdfFormRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.AcroForm;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The interactive form of a document: its top-level fields, each with its
 * child fields and widgets. The widgets are put on pages as annotations too;
 * saving writes the fields as the catalog's /AcroForm, joined to the widgets
 * the pages saved.
 */
public class PdfForm implements Validatable {
    private final List<FormElement> fields = new ArrayList<FormElement>();
    private final ImportResourceInfo importResourceInfo = new ImportResourceInfo();
    private final IdentityHashMap<FormElement, FormField2> converted = new IdentityHashMap<FormElement, FormField2>();
    private final ImportedObjectManager importedObjects = new ImportedObjectManager();
    private PdfTextAppearance defaultAppearance;

    /**
     * @return the top-level fields; changing the list changes the form
     */
    public List<FormElement> getFields() {
        return fields;
    }

    /**
     * @return the text appearance of the fields that give none (/DA), or null
     */
    public PdfTextAppearance getDefaultAppearance() {
        return defaultAppearance;
    }

    public void setDefaultAppearance(PdfTextAppearance value) {
        defaultAppearance = value;
    }

    public RepairContext makeRepairContext(Object context) {
        return new PdfFormRepairContext(this);
    }

    /**
     * A form without a default text appearance is a minor problem, repaired
     * with Helvetica at 12 points.
     */
    public void validate(ProblemList problems, RepairContext context) {
        if (getDefaultAppearance() == null)
            problems.add(new Problem<PdfForm, PdfFormRepairContext>(this, "MissingDefaultAppearance",
                    "the form has no default text appearance (/DA)", PdfRepairConsequences.minor(""),
                    (PdfFormRepairContext) context, new DefaultAppearanceRepair(this)));
    }

    /**
     * @return the names the form's imported resources use
     */
    @AtalaInternal
    public ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }

    /**
     * @return the annotations the pages of an opened document made, by the
     *         references of their dictionaries: the form's widgets among them
     */
    @AtalaInternal
    public ImportedObjectManager getImportedObjectManager() {
        return importedObjects;
    }

    /**
     * Keeps the mid-level widget a page saved for the element.
     */
    @AtalaInternal
    public void registerConvertedFormElement(FormElement element, FormField2 field) {
        converted.put(element, field);
    }

    /**
     * @return whether the element is one of the fields of the form or below them
     */
    @AtalaInternal
    public boolean containsFormElement(FormElement element) {
        return contains(fields, element);
    }

    private static boolean contains(List<FormElement> elements, FormElement element) {
        if (elements != null)
            for (FormElement e : elements)
                if (e == element || contains(e.getChildFields(), element))
                    return true;
        return false;
    }

    /**
     * Adds the fields to the /Fields of the form dictionary, each with its
     * kids: its child fields and the widgets the pages saved, which are
     * written now that their /Parent is set.
     */
    @AtalaInternal
    public void projectFields(PdfCatalog catalog, AcroForm acroForm) {
        if (acroForm.getFields() == null)
            acroForm.setFields(new PdfList());
        for (FormElement element : fields) {
            PdfDictionary2 field = project(catalog, acroForm, element, null);
            if (field != null)
                acroForm.getFields().add(field);
        }
    }

    private PdfDictionary2 project(PdfCatalog catalog, AcroForm acroForm, FormElement element, FormField parent) {
        if (element instanceof BaseWidgetAnnotation) {
            FormField2 widget = converted.get(element);
            if (widget != null) {
                widget.setParent(parent);
                widget.setDelayWriting(false);
            }
            return widget;
        }
        BaseFormField formField = (BaseFormField) element;
        FormField field = formField.makeFinalField();
        formField.projectProperties(catalog, acroForm, field);
        field.setParent(parent);
        for (FormElement child : formField.getChildFields()) {
            PdfDictionary2 kid = project(catalog, acroForm, child, field);
            if (kid != null)
                field.getKids().add(kid);
        }
        return field;
    }

    /**
     * Reads a default appearance string (/DA): its font, size, colours and
     * text state.
     *
     * @param importInfo the names the imported resources use, among them the
     *        font name the string gives
     * @return the text appearance, or null when there is no string
     */
    @AtalaInternal
    public static PdfTextAppearance dAStringToAPdfTextAppearance(PdfDocument document, ImportResourceInfo importInfo,
            String daString) {
        if (daString == null)
            return null;
        ContentStreamRunner runner = new ContentStreamRunner(daString);
        runner.run(document, document.getXrefTable());
        return PdfTextAppearance.fromMLPdfGState(runner.getGState());
    }
}
