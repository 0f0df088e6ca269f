package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.RadioButtonWidgetAnnotation;
import com.ixleza.pdfdoc.midlevel.AcroForm;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.MLCheckboxWidget;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.products.AtalaInternal;

/**
 * Base of the button fields (/FT /Btn): push button, check box and radio
 * button. The state is its widgets': the field's value (/V) is the state of
 * the widget that is on.
 */
public abstract class BaseButtonFormField extends BaseFormField {
    @Override
    @AtalaInternal
    public FieldType getFieldType() {
        return FieldType.BTN;
    }

    /**
     * Also gives each check box or radio button widget whose value the file
     * keeps on this field its state (/AS) as its value.
     */
    @Override
    @AtalaInternal
    public void initializeFromMLAcroFormField(PdfForm owningForm, PdfDocument pdf, AcroForm form, FormField field) {
        super.initializeFromMLAcroFormField(owningForm, pdf, form, field);
        for (FormElement child : getChildFields()) {
            if (!(child instanceof BaseWidgetAnnotation)
                    || !(((BaseWidgetAnnotation) child).getOriginalAnnot() instanceof MLCheckboxWidget))
                continue;
            String state = ((MLCheckboxWidget) ((BaseWidgetAnnotation) child).getOriginalAnnot()).getAS();
            if (child instanceof CheckboxWidgetAnnotation && ((CheckboxWidgetAnnotation) child).getValue() == null)
                ((CheckboxWidgetAnnotation) child).setValue(state);
            if (child instanceof RadioButtonWidgetAnnotation && ((RadioButtonWidgetAnnotation) child).getValue() == null)
                ((RadioButtonWidgetAnnotation) child).setValue(state);
        }
    }

    @Override
    @AtalaInternal
    public void projectProperties(PdfCatalog pdf, AcroForm form, FormField finalField) {
        super.projectProperties(pdf, form, finalField);
        for (FormElement child : getChildFields()) {
            String value = child instanceof BaseWidgetAnnotation ? ((BaseWidgetAnnotation) child).getValueAsString() : null;
            if (value != null && !value.equals(CheckboxWidgetAnnotation.getClearedValue()))
                finalField.setV(PdfName2.fromString(value));
        }
    }
}
