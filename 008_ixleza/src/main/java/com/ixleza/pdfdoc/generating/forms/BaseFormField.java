package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.actions.AnnotationAdditionalActions;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.AcroForm;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Base type for all AcroForm field types.
 *
 */
public abstract class BaseFormField implements FormElement {

    private boolean enforceReadOnly = false;
    private boolean dirty = false;

    private PdfTextAppearance defaultAppearance;
    private FormElement parentField;
    private ArrayList<FormElement> childFields = new ArrayList<FormElement>();
    private EnumSet<FieldFlag> fieldFlags = EnumSet.noneOf(FieldFlag.class);
    private String fieldName;
    private String fieldAlternateDescription;
    private String fieldNameForExport;
    private FormField originalField;
    private AnnotationAdditionalActions additionalActions;
    private TrackedList<FormElement> childTracker = new TrackedList<FormElement>();

    /**
     * Base constructor for all derived classes.
     */
    protected BaseFormField() {
        setAdditionalActions(new AnnotationAdditionalActions());
    }

    /**
     * Return the AcroForm field type.
     * @return the AcroForm field type.
     */
    @AtalaInternal
    public abstract FieldType getFieldType();

    @AtalaInternal
    public FormField makeFinalField() {
        FormField ff = new FormField();
        ff.setFT(this.getFieldType());
        return ff;
    }

    /**
     * Gets the additional actions for this field.
     * @return the collection of additional actions
     */
    public final AnnotationAdditionalActions getAdditionalActions() {
        return additionalActions;
    }

    private final void setAdditionalActions(AnnotationAdditionalActions value) {
        additionalActions = value;
    }

    /**
     * Create the correct derived-type field from the FormField passed in.
     *
     * @param field the base FormField type to be promoted.
     * @return the new BaseFormField instance.
     */
    @AtalaInternal
    public static BaseFormField makeFormField(FormField field) {
        switch (field.getFT()) {
            case TX:
                return new TextFormField();
            case BTN:
                return makeButtonField(field);
            case CH:
                return new ChoiceFormField();
            case SIG:
                return new SignatureFormField();
        }

        return new GenericFormField();
    }

    // helper function used by makeFormField when making buttons.
    private static BaseButtonFormField makeButtonField(FormField field) {
        EnumSet<FieldFlag> fields = EnumSet.<FieldFlag>copyOf(field.getFf());
        BaseButtonFormField result = null;

        if (fields.contains(FieldFlag.PUSHBUTTON)) {
            return new PushButtonFormField();
        }

        if (!fields.contains(FieldFlag.PUSHBUTTON)) {
            if (!fields.contains(FieldFlag.RADIO)) {
                return new CheckboxFormField();
            }
        }

        if (fields.contains(FieldFlag.RADIO)) {
            return new RadioButtonFormField();
        }

        return result;
    }


    /**
     * Copies the flags, names and a new empty kids list of this field onto the given low-level field.
     *
     * @param pdf the catalog
     * @param form The Acroform (top object) field
     * @param finalField The core field object that receives the properties.
     */
    @AtalaInternal
    public void projectProperties(PdfCatalog pdf, AcroForm form, FormField finalField) {
        finalField.setFf(fieldFlags);
        finalField.setT(this.getFieldName());
        finalField.setTU(this.getFieldAlternateDescription());
        finalField.setTM(this.getFieldNameForExport());

        if (this.childFields != null) {
            finalField.setKids(new PdfList());
        }
    }

    /**
     * Initializes this field and its child fields from a model-level AcroForm field.
     *
     * @param owningForm AtalaPDF form
     * @param pdf The model-level document.
     * @param form The model-level root form dictionary for the target document
     * @param field The core field object to read from.
     */
    @AtalaInternal
    public void initializeFromMLAcroFormField(PdfForm owningForm, PdfDocument pdf, AcroForm form, FormField field) {
        this.setOriginalField(field);
        fieldFlags = EnumSet.<FieldFlag>copyOf(field.getFf());
        this.setFieldName( field.getT() );
        this.setFieldAlternateDescription( field.getTU() );
        this.setFieldNameForExport( field.getTM() );

        PdfGeneratedDocument.importFormElements(owningForm, pdf, form, field.getKids(), this.getChildFields());
        for (FormElement child1 : this.getChildFields()) {
            child1.setParentField( this );
        }

        PdfTextAppearance importedAppearance = PdfForm.dAStringToAPdfTextAppearance(pdf, owningForm.getImportResourceInfo(), field.getDA());

        this.setDefaultTextAppearance( importedAppearance );
    }

    /**
     * When EnforceReadyOnlyWithException is true, attempting to set properties on a read-only field
     * will cause an UnsupportedOperationException to be thrown
     *
     * @return the EnforceReadyOnlyWithException property setting.
     */
    public boolean getEnforceReadyOnlyWithException() {
        return enforceReadOnly;
    }

    /**
     * When EnforceReadyOnlyWithException is true, attempting to set properties on a read-only field
     * will cause an UnsupportedOperationException to be thrown
     *
     * @param value the EnforceReadyOnlyWithException property setting.
     */
    public void setEnforceReadyOnlyWithException(boolean value) {
        enforceReadOnly = value;
    }

    /**
     * If EnforceReadyOnlyWithException and IsFieldReadOnly, throw an UnsupportedOperationException
     *
     * @param result returned item for fluent setters.
     * @return the passed-in result if there are no exceptions.
     */
    protected <T> T throwIfReadOnly(T result) {
        if (this.getEnforceReadyOnlyWithException() && this.getIsFieldReadOnly()) {
            throw new UnsupportedOperationException(messages[0]);
        }

        this.markDirty();
        return result;
    }

    /** Marks this field as dirty */
    @AtalaInternal
    public final void markDirty() {
        dirty = true;
    }

    /** Marks this field as clean */
    @AtalaInternal
    public final void markClean() {
        dirty = false;
        childTracker.setIsDirty(false);
    }

    /**
     * Gets a flag indicating if this field is dirty.
     * @return dirty state
     */
    @AtalaInternal
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Return the default text appearance for this field.
     *
     * @return the text appearance to be used with this field if a value is supplied.
     */
    public final PdfTextAppearance getDefaultTextAppearance() {
        return this.defaultAppearance;
    }

    /**
     * Sets the default text appearance for this field.
     *
     * @param value  the text appearance to be used with this field when a value is supplied.
     */
    public final void setDefaultTextAppearance(PdfTextAppearance value) {
        this.defaultAppearance = value;
    }

    @Override
    public final FormElement getParentField() {
        return this.parentField;
    }

    @Override
    public final void setParentField(FormElement inValue) {
        this.parentField = inValue;
    }

    @Override
    public List<FormElement> getChildFields() {
        return this.childFields;
    }

    private String getFieldNameValue() {
        return fieldName;
    }

    private void setFieldNameValue(String value) {
        fieldName = value;
    }

    @Override
    public String getFieldName() {
        return this.getFieldNameValue();
    }

    @Override
    public void setFieldName(String value) {
        this.setFieldNameValue(this.throwIfReadOnly(value));
    }

    private String getAlternateDescriptionValue() {
        return fieldAlternateDescription;
    }

    private void setAlternateDescriptionValue(String value) {
        fieldAlternateDescription = value;
    }

    @Override
    public String getFieldAlternateDescription() {
        return this.getAlternateDescriptionValue();
    }

    @Override
    public void setFieldAlternateDescription(String value) {
        this.setAlternateDescriptionValue(this.throwIfReadOnly(value));
    }

    private String getFieldNameForExportValue() {
        return fieldNameForExport;
    }

    private void setFieldNameForExportValue(String value) {
        fieldNameForExport = value;
    }

    @Override
    public String getFieldNameForExport() {
        return this.getFieldNameForExportValue();
    }

    @Override
    public void setFieldNameForExport(String value) {
        this.setFieldNameForExportValue( this.throwIfReadOnly(value) );
    }

    @AtalaInternal
    boolean hasFlag(FieldFlag flag) {
        return fieldFlags.contains(flag);
    }

    @AtalaInternal
    void setFlag(FieldFlag flag, boolean value) {
        if (flag == null) {
            throw new IllegalArgumentException(messages[1]);
        }

        if (value) {
            fieldFlags.add(flag);
        } else {
            fieldFlags.remove(flag);
        }
    }

    @Override
    public boolean getIsFieldReadOnly() {
        return this.hasFlag(FieldFlag.READ_ONLY);
    }

    @Override
    public void setIsFieldReadOnly(boolean value) {
        this.setFlag(FieldFlag.READ_ONLY, this.throwIfReadOnly(value));
        childTracker.setIsReadOnly(true);
    }

    @Override
    public boolean getIsFieldRequired() {
        return this.hasFlag(FieldFlag.REQUIRED);
    }

    @Override
    public void setIsFieldRequired(boolean value) {
        this.setFlag(FieldFlag.REQUIRED, this.throwIfReadOnly(value));
    }

    @Override
    public boolean getIsFieldNoExport() {
        return this.hasFlag(FieldFlag.NO_EXPORT);
    }

    @Override
    public void setIsFieldNoExport(boolean value) {
        this.setFlag(FieldFlag.NO_EXPORT, this.throwIfReadOnly(value));
    }

    @Override
    public String getFieldFullName() {
        StringBuilder full = new StringBuilder();

        if (this.getParentField() != null) {
            full.append(this.getParentField().getFieldFullName());
            full.append('.');
        }

        full.append(this.getFieldName());
        return full.toString();
    }

    /**
     * Gets the original underlying low-level AcroForm field that was used for this field.
     * @return reference to the original AcroForm field.
     */
    @AtalaInternal
    public FormField getOriginalField() {
        return originalField;
    }

    /**
     * Sets the original underlying low-level AcroForm field that was used for this field.
     * @param originalField reference to the original AcroForm field.
     */
    @AtalaInternal
    public void setOriginalField(FormField originalField) {
        this.originalField = originalField;
    }

    private static final String[] messages = { "", "" };
}
