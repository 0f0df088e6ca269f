package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoicePair;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.RadioButtonWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.BaseFormField;
import com.ixleza.pdfdoc.generating.forms.CheckboxFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.forms.RadioButtonFormField;
import com.ixleza.pdfdoc.generating.forms.TextFormField;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.FieldType;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * A form field or widget for the web viewer: its full name, its kind ("text", "checkbox", "radio",
 * "choice", "button", "signature") and its value as text. Read back from the posted JSON,
 * {@link #ImportInto} sets the value of a text field, a check box or a choice (list or combo box) on
 * the document's field of that name.
 */
public class FormField extends BasePdfHashtable {
    private static final long serialVersionUID = 1L;

    public static String TypeField = "type";
    public static String NameField = "name";
    public static String ValueField = "value";

    public FormField(PdfForm form, GlobalResources resources, FormElement element) {
        put(NameField, element.getFieldFullName());
        put(TypeField, typeOf(element));
        put(ValueField, valueOf(element));
    }

    public FormField(HashMap<?, ?> hashMap) {
        putAll(hashMap);
    }

    /**
     * @return the widget's rectangle in the page image the viewer shows: in pixels at the resolution
     *         the registered PDF decoder renders pages at, from the media box's top left corner
     */
    public static Rectangle2D GetRectangleForResolution(BaseWidgetAnnotation ann) {
        double scale = 1;
        for (ImageDecoder decoder : RegisteredDecoders.getDecoders())
            if (decoder instanceof PdfDecoder)
                scale = ((PdfDecoder) decoder).getResolution() / 72.0;
        PdfBounds bounds = ann.getBounds();
        PdfBounds page = ann.getParentPage() == null ? null : ann.getParentPage().getMediaBox();
        double left = page == null ? bounds.getLeft() : bounds.getLeft() - page.getLeft();
        double top = page == null ? 0 : page.getTop() - bounds.getTop();
        return new Rectangle2D.Double(left * scale, top * scale, bounds.getWidth() * scale, bounds.getHeight() * scale);
    }

    private static String typeOf(FormElement element) {
        if (element instanceof CheckboxWidgetAnnotation || element instanceof CheckboxFormField)
            return "checkbox";
        if (element instanceof RadioButtonWidgetAnnotation || element instanceof RadioButtonFormField)
            return "radio";
        FieldType type = element instanceof BaseFormField ? ((BaseFormField) element).getFieldType()
                : element instanceof BaseWidgetAnnotation ? ((BaseWidgetAnnotation) element).getFieldType() : null;
        if (type == FieldType.TX)
            return "text";
        if (type == FieldType.CH)
            return "choice";
        if (type == FieldType.BTN)
            return "button";
        if (type == FieldType.SIG)
            return "signature";
        return null;
    }

    private static String valueOf(FormElement element) {
        if (element instanceof TextFormField)
            return ((TextFormField) element).getTextValue();
        if (element instanceof CheckboxWidgetAnnotation && ((CheckboxWidgetAnnotation) element).getValue() == null)
            return CheckboxWidgetAnnotation.getClearedValue();
        if (element instanceof BaseWidgetAnnotation)
            return ((BaseWidgetAnnotation) element).getValueAsString();
        // a button group's value is its widget that is on, Off when none is
        String value = null;
        if (element.getChildFields() != null)
            for (FormElement child : element.getChildFields())
                if (child instanceof BaseWidgetAnnotation
                        && (value == null || value.equals(CheckboxWidgetAnnotation.getClearedValue())))
                    value = ((BaseWidgetAnnotation) child).getValueAsString();
        return value;
    }

    /**
     * Sets the element's value from this table's value, when it has one: a text field's text, a check
     * box's state (its checked value, or true/false).
     */
    public void ImportInto(PdfForm form, FormElement element, GlobalResources resources) throws IOException {
        if (!containsKey(ValueField))
            return;
        String value = getString(ValueField);
        if (element instanceof TextWidgetAnnotation && element.getParentField() instanceof TextFormField)
            element = element.getParentField();
        if (element instanceof TextFormField) {
            ((TextFormField) element).setTextValue(value);
        } else if (element instanceof CheckboxWidgetAnnotation) {
            setChecked((CheckboxWidgetAnnotation) element, value);
        } else if (element instanceof ChoiceWidgetAnnotation) {
            select((ChoiceWidgetAnnotation) element, value);
        } else if (element.getChildFields() != null) {
            for (FormElement child : element.getChildFields())
                if (child instanceof CheckboxWidgetAnnotation)
                    setChecked((CheckboxWidgetAnnotation) child, value);
                else if (child instanceof ChoiceWidgetAnnotation)
                    select((ChoiceWidgetAnnotation) child, value);
        }
    }

    /** Selects the choice whose export name, or else display name, is the value. */
    private static void select(ChoiceWidgetAnnotation choice, String value) {
        choice.getCurrentSelection().clear();
        for (int i = 0; i < choice.getChoices().size(); i++) {
            ChoicePair pair = choice.getChoices().get(i);
            if (value != null && value.equals(pair.getExportName() != null ? pair.getExportName() : pair.getDisplayName())) {
                choice.getCurrentSelection().add(i);
                return;
            }
        }
    }

    private static void setChecked(CheckboxWidgetAnnotation box, String value) {
        boolean checked = CheckboxWidgetAnnotation.getCheckedValue().equals(value) || Boolean.parseBoolean(value);
        box.setValue(checked ? CheckboxWidgetAnnotation.getCheckedValue() : CheckboxWidgetAnnotation.getClearedValue());
    }
}
