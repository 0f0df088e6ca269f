/*
 * Translates a PDF choice widget (a list box or a popup selection) to and from a key/value table.
 * The first constructor records the list-box flag, the multi-select flag and each choice as a
 * small table of value, text and checked state. It also grows the text appearance so every display
 * name fits. ImportInto first lets the base class apply common widget settings. It then resets the
 * annotation's appearance, selection and choice list and rebuilds them from the stored items. Item
 * positions double as selection indices in both directions.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonArray;
import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.imaging.webcontrols.JSON.JsonValue;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.annotations.AppearanceSet;
import com.ixleza.pdfdoc.generating.annotations.ChoicePair;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetKind;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class ChoiceWidgetAnnotationHashtable extends WidgetField {

    public static String TypeFieldValue;
    public static String MultilineField;
    public static String MultipleField;
    public static String ItemsField;
    public static String ItemsValueField;
    public static String ItemsTextField;
    public static String ItemsCheckedField;

    static {
        TypeFieldValue = decode(";\177\030\035\015="); /* "choice" */
        MultilineField = decode("5b\033\000\0074~\031\021"); /* "multiline" */
        MultipleField = decode("5b\033\000\007({\022"); /* "multiple" */
        ItemsField = decode("1c\022\031\035"); /* "items" */
        ItemsValueField = decode(".v\033\001\013"); /* "value" */
        ItemsTextField = decode(",r\017\000"); /* "text" */
        ItemsCheckedField = decode(";\177\022\027\005=s"); /* "checked" */
    }

    private static final long serialVersionUID = 1L;

    /**
     * Reverses the XOR scrambling of the stored string constants.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ChoiceWidgetAnnotationHashtable(PdfForm pdfForm,
            GlobalResources globalResources, ChoiceWidgetAnnotation annot) {
        super(pdfForm, globalResources, annot);

        put(TypeField, TypeFieldValue);

        // True only for LIST_BOX, so every other widget kind is stored as false.
        put(
                MultilineField,
                annot.getWidgetKind().equals(ChoiceWidgetKind.LIST_BOX));
        put(MultipleField, annot.getAllowMultiSelect());

        // The items entry is written only for a non-null, non-empty choice list; otherwise the key
        // stays absent.
        if (annot.getChoices() != null && annot.getChoices().size() > 0)
        {
            ArrayList choices = new ArrayList();
            for (int i = 0; i < annot.getChoices().size(); i++) {
                ChoicePair cp = (ChoicePair) annot.getChoices()
                        .get(i);
                // Selection holds choice positions, so item i is checked when index i is in the
                // current selection.
                Boolean ischecked = annot.getCurrentSelection()
                        .contains(i);
                Hashtable h = new Hashtable();
                String val = cp.getExportName();
                // When a choice has no export name, its display name becomes the value.
                if (val == null)
                    val = cp.getDisplayName();
                h.put(ItemsValueField, val);
                h.put(ItemsTextField, cp.getDisplayName());
                h.put(ItemsCheckedField, ischecked);
                // The text appearance table from the base constructor is resized for each display
                // name in turn.
                choices.add(h);
                ((PdfTextAppearanceHashtable) get(TextField))
                        .AutoGenerateSize(cp.getDisplayName());
            }

            put(ItemsField, choices);
        }
    }

    /**
     * The base constructor runs first. Then each entry is passed through ImportDictionaryEntry one
     * by one.
     */
    public ChoiceWidgetAnnotationHashtable(HashMap h) {
        super(h);
        Iterator i = h.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            ImportDictionaryEntry(
                    new DictionaryEntry(key, h.get(key)));
        }
    }

    /**
     * If the element is not a ChoiceWidgetAnnotation, only the base settings are applied.
     */
    @Override
    public void ImportInto(PdfForm pdfForm, FormElement formElement,
            GlobalResources globalResources) throws IOException {
        super.ImportInto(pdfForm, formElement, globalResources);

        ChoiceWidgetAnnotation cwa = (ChoiceWidgetAnnotation) ReflectionCaster.as(
                formElement, ChoiceWidgetAnnotation.class);

        if (cwa == null)
            return;
        try {
            // Only two kinds come back. A true flag gives LIST_BOX and false gives
            // POPUP_SELECTION_WITH_TEXT, whatever kind was originally exported.
            cwa.setWidgetKind(getBoolean(MultilineField) ? ChoiceWidgetKind.LIST_BOX
                    : ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT);
            cwa.setAllowMultiSelect(getBoolean(MultipleField));
            cwa.setAutoGenerateBasicAppearance(true);
            // An appearance set is created when missing, so the clear of its normal appearances
            // below does not hit null.
            if (cwa.getAppearance() == null)
                cwa.setAppearance(new AppearanceSet());

        } catch (RuntimeException err) {
            throw err;
        }

        // All three collections are cleared before rebuilding, so entries from earlier imports do
        // not linger next to the new ones.
        cwa.getAppearance().getNormal().clear();
        cwa.getCurrentSelection().clear();
        cwa.getChoices().clear();

        if (this.containsKey(ItemsField)) {
            // The items entry must be a JsonArray of JsonObjects here; any other stored type makes
            // the cast throw ClassCastException.
            ArrayList<JsonValue> items = ((JsonArray) get(ItemsField))
                    .getArrayList();
            for (int i = 0; i < items.size(); i++) {
                BasePdfHashtable item = new BasePdfHashtable();
                item.putAll(((JsonObject) items.get(i)).getHashMap());
                try {
                    cwa.getChoices()
                            .add(new ChoicePair(
                                    item.getString(ItemsTextField),
                                    item.getString(ItemsValueField)));
                    // The loop index is used as the selection index, matching the order in which
                    // choices were just added.
                    if (item.getBoolean(
                            ItemsCheckedField))
                        cwa.getCurrentSelection().add(i);
                } catch (RuntimeException err) {
                    throw err;
                }
            }
        }
    }

}
