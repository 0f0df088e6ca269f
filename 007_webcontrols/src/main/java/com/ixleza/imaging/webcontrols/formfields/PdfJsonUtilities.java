package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonArray;
import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.imaging.webcontrols.JSON.JsonValue;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.PdfForm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.parser.ParseException;

/**
 * The form fields of a PDF as the web viewer's JSON, and back: a list of fields, each a table with
 * its "name", "type" and "value"; a field that only holds other fields ("generic") lists them
 * under "fields"; a list or combo box ("choice") also gives its widget (position in the page
 * image, colours, border, text appearance) and its "items". Posted back, each field takes its
 * "value" (a choice: the item with that export or display name); the other properties are kept
 * as the document has them.
 */
public final class PdfJsonUtilities {
    public static final String FieldsField = "fields";

    private PdfJsonUtilities() {
    }

    /**
     * @return the form's fields as tables, in the form's order; empty when there is no form
     */
    public static ArrayList<FormField> exportFormFields(PdfGeneratedDocument document) {
        PdfForm form = document.getForm();
        return form == null ? new ArrayList<FormField>() : export(document, form, form.getFields());
    }

    private static ArrayList<FormField> export(PdfGeneratedDocument document, PdfForm form, List<FormElement> elements) {
        ArrayList<FormField> fields = new ArrayList<FormField>();
        for (FormElement element : elements) {
            if (element instanceof GenericFormField) {
                GenericFormFieldHashtable field = new GenericFormFieldHashtable(form, document.getResources(),
                        (GenericFormField) element);
                field.put(FieldsField, export(document, form, element.getChildFields()));
                fields.add(field);
            } else if (element instanceof ChoiceWidgetAnnotation) {
                fields.add(new ChoiceWidgetAnnotationHashtable(form, document.getResources(), (ChoiceWidgetAnnotation) element));
            } else if (element.getFieldName() != null) {
                fields.add(new FormField(form, document.getResources(), element));
            }
        }
        return fields;
    }

    /**
     * Sets the values of the document's form fields named in the JSON: a list of field tables, or a
     * table holding that list under "fields". Fields the document does not have are passed over.
     */
    public static void importFormFields(PdfGeneratedDocument document, String json) throws IOException {
        PdfForm form = document.getForm();
        if (form == null || json == null)
            return;
        JsonArray fields;
        try {
            String data = json.trim();
            fields = data.startsWith("[") ? new JsonArray(data)
                    : (JsonArray) new JsonObject(data).getValue(FieldsField);
        } catch (ParseException | ClassCastException e) {
            throw new IOException(e.toString(), e);
        }
        if (fields != null)
            importFields(document, form, fields);
    }

    private static void importFields(PdfGeneratedDocument document, PdfForm form, JsonArray fields) throws IOException {
        for (JsonValue value : fields.getArrayList()) {
            if (!(value instanceof JsonObject))
                continue;
            HashMap<?, ?> table = ((JsonObject) value).getHashMap();
            FormField field = GenericFormFieldHashtable.TypeFieldValue.equals(new FormField(table).getString(FormField.TypeField))
                    ? new GenericFormFieldHashtable(table) : new FormField(table);
            FormElement element = find(form.getFields(), field.getString(FormField.NameField));
            if (element != null)
                field.ImportInto(form, element, document.getResources());
            if (table.get(FieldsField) instanceof JsonArray)
                importFields(document, form, (JsonArray) table.get(FieldsField));
        }
    }

    private static FormElement find(List<FormElement> elements, String fullName) {
        if (elements == null || fullName == null)
            return null;
        for (FormElement element : elements) {
            if (element.getFieldName() != null && fullName.equals(element.getFieldFullName()))
                return element;
            FormElement found = find(element.getChildFields(), fullName);
            if (found != null)
                return found;
        }
        return null;
    }
}
