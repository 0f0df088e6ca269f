/*
 * Converts a PDF form widget annotation to and from a string-keyed map that describes its
 * position, rotation, colours, text appearance, border, visibility and lock flags, and
 * value-change scripts. The annotation constructor reads these values from the annotation. The map
 * constructor rebuilds them from parsed JSON, turning the nested "text" and "border" objects into
 * typed hashtables. ImportInto then writes the stored values back onto an annotation, so the text
 * and border entries must already hold those hashtable types when it runs.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.actions.PdfActionType;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.annotations.AnnotationBorder;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class for all fields derived from Widget
 */
abstract class WidgetField extends FormField
{
	private static final long serialVersionUID = 1L;

    /**
     * Map keys shared by both constructors and ImportInto; they are public and not final, so
     * reassigning one changes the key used for both reading and writing.
     */
    public static String LeftField = "left";
    public static String TopField = "top";
    public static String WidthField = "width";
    public static String HeightField = "height";
    public static String ColorField = "color";
    public static String CmykColorField = "cmykColor";
    public static String BackgroundColorField = "backgroundColor";
    public static String CmykBackgroundColorField = "cmykBackgroundColor";
    public static String TextField = "text";
    public static String BorderField = "border";
    public static String HiddenField = "hidden";
    public static String LockedField= "locked";
    public static String RotationField = "rotation";
    public static String EventsField = "events";
    public static String OnValueChangeField = "onValueChange";

	/**
	 * Removes whitespace that lies outside single- or double-quoted text, so `x = "a b"` becomes
	 * `x="a b"`. The scan runs from the end so that deleting at i never shifts characters not yet
	 * visited.
	 */
	private String stripWhitespace(String input) {
		StringBuilder sb = new StringBuilder(input);
		Boolean bInSingleQuote = false;
		Boolean bInDoubleQuote = false;
		for (int i = sb.length() - 1; i >= 0; --i) {
			if (sb.charAt(i) == '\"') {
				// A quote preceded by a backslash does not toggle the state, so `"a\" b"` stays
				// one quoted run and its space is kept.
				if (i == 0 || sb.charAt(i - 1) != '\\') {
					bInDoubleQuote = !bInDoubleQuote;
				}
			} else if (sb.charAt(i) == '\'') {
				if (i == 0 || sb.charAt(i - 1) != '\\') {
					bInSingleQuote = !bInSingleQuote;
				}
			} else if (!bInSingleQuote && !bInDoubleQuote &&
					Character.isWhitespace(sb.charAt(i))) {
				sb.delete(i, i + 1);
			}
		}
		return sb.toString();
	}

    protected WidgetField(PdfForm form, GlobalResources resourceManager, BaseWidgetAnnotation ann)
    {
        super(form, resourceManager, ann);

        // Left and top come from the rectangle's minimum X and Y, not from its maximum corner.
        Rectangle2D rect = FormField.GetRectangleForResolution(ann);
        this.put(LeftField, rect.getMinX());
        this.put(TopField, rect.getMinY());
        this.put(WidthField, rect.getWidth());
        this.put(HeightField, rect.getHeight());
        
        this.put(RotationField, ann.getParentPage().getRotation().getValue());

        this.put(ColorField, ColorToString(ann.getColor()));
        // The colour is stored both as a plain string and as a CMYK string, so ImportInto can
        // restore whichever colour model the target annotation uses.
        PdfCmykColor cmyk = (PdfCmykColor)com.ixleza.internals.reflection.ReflectionCaster.as(ann.getColor(), PdfCmykColor.class);
        this.put(CmykColorField, CmykColorToString(cmyk));

        String bgcolor = ColorToString(ann.getBackgroundColor());
        this.put(BackgroundColorField, bgcolor);
        PdfCmykColor cmykbg = (PdfCmykColor)com.ixleza.internals.reflection.ReflectionCaster.as(ann.getBackgroundColor(), PdfCmykColor.class);
        this.put(CmykBackgroundColorField, CmykColorToString(cmykbg));

        PdfTextAppearanceHashtable textAppearanceHashtable = new PdfTextAppearanceHashtable( ann.getDefaultTextAppearance(), form.getDefaultAppearance(), ann.getBounds(), (PdfResourceManager) resourceManager.getFonts());
        this.put(TextField, textAppearanceHashtable);
        
        BorderHashtable borderHashtable = new BorderHashtable(ann.getBorderColor(), ann.getBorderStyle(), ann.getBorder());
        this.put(BorderField, borderHashtable);
        
        this.put(HiddenField, ann.getHidden());
        this.put(LockedField, ann.getLocked());
        
        // Only JavaScript actions on the field-value-changing trigger are kept, and each one's
        // code has its unquoted whitespace removed. Other action types are dropped.
        ArrayList<String> codeList = new ArrayList<String>();
        for (int i = 0; i < ann.getAdditionalActions().getOnFieldValueChanging().size(); i++) {
            if (ann.getAdditionalActions().getOnFieldValueChanging().get(i).getActionType() == PdfActionType.JAVA_SCRIPT) {
                codeList.add(stripWhitespace(((PdfJavaScriptAction)ann.getAdditionalActions().getOnFieldValueChanging().get(i)).getCode()));
            }
        }
        // The events entry is added only when at least one script was found, so a missing key
        // means there are no value-change scripts.
        if (codeList.size() > 0) {
            Hashtable<String, ArrayList<String>> eventsHashtable = new Hashtable<String, ArrayList<String>> ();
            eventsHashtable.put(OnValueChangeField, codeList);
            this.put(EventsField, eventsHashtable);
        }
        
    }
    
    /**
     * Each key is cast to String and passed through ImportDictionaryEntry, which converts the
     * nested text and border objects. A non-string key would throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
	protected WidgetField(HashMap<?, ?> hashMap)
    {
        super(hashMap);
        
        for (Object key : hashMap.keySet())
        {
        	ImportDictionaryEntry(new DictionaryEntry((String)key, hashMap.get(key)));
        }
    }

    @Override
    public void ImportInto(PdfForm form, FormElement element, GlobalResources resourceManager) throws IOException
    {
        super.ImportInto(form, element, resourceManager);
        // When the element is not a widget annotation, only the base class import applies.
        BaseWidgetAnnotation ann = (BaseWidgetAnnotation)com.ixleza.internals.reflection.ReflectionCaster.as(element, BaseWidgetAnnotation.class);
        if(ann != null)
        {
            BorderHashtable borderHashtable = (BorderHashtable)this.get(BorderField);
            // The AtomicReferences act as in/out parameters: they start with the annotation's
            // current style and border, BorderHashtable.ImportInto may replace them, and the
            // results are written back.
            AtomicReference<BorderStyle> borderStyle = new AtomicReference<BorderStyle>(ann.getBorderStyle());
            AtomicReference<AnnotationBorder> border = new AtomicReference<AnnotationBorder>(ann.getBorder());
            borderHashtable.ImportInto(null, borderStyle, border);
            ann.setBorderStyle(borderStyle.get());
            ann.setBorder(border.get());
            ann.setBorderColor(borderHashtable.getBorderColor());

			// The exact class of the annotation's current colour picks the stored value. A
			// PdfCmykColor uses the CMYK string, while null or any other class, including a
			// subclass, uses the plain string.
			if (ann.getColor() != null && ann.getColor().getClass() == PdfCmykColor.class) {
				ann.setColor(StringToCmykColor(this.getString(CmykColorField)));
            } else {
				ann.setColor(StringToColor(this.getString(ColorField)));
            }

			if (ann.getBackgroundColor() != null &&
				ann.getBackgroundColor().getClass() == PdfCmykColor.class) {
                ann.setBackgroundColor(StringToCmykColor(this.getString(CmykBackgroundColorField)));
            }
            else
            {
                ann.setBackgroundColor(StringToColor(this.getString(BackgroundColorField)));
            }
            // This uses the same in/out pattern as the border, starting from the annotation's
            // current default appearance and resolving fonts through the resource manager's font
            // set.
            PdfTextAppearanceHashtable textAppearanceHashtable = (PdfTextAppearanceHashtable)this.get(TextField);
			PdfTextAppearance defaultTextAppearance = ann.getDefaultTextAppearance();
            AtomicReference<PdfTextAppearance> textAppearance = new AtomicReference<PdfTextAppearance>(defaultTextAppearance);

            textAppearanceHashtable.ImportInto(textAppearance, resourceManager.getFonts());
            ann.setDefaultTextAppearance(textAppearance.get());

            // The hidden and locked entries are read back as booleans, whether they came from the
            // annotation or from parsed JSON.
            ann.setHidden(this.getBoolean(HiddenField));
            ann.setLocked(this.getBoolean(LockedField));
        }
    }
    
    
	/**
	 * The text and border values must be JsonObject instances; for example, {"border": {...}}
	 * becomes a BorderHashtable. All other values are stored unchanged.
	 */
	@SuppressWarnings("unchecked")
	protected void ImportDictionaryEntry(DictionaryEntry dictionaryEntry)
	{
		
		if (TextField.equals(dictionaryEntry.Key))
		{
			HashMap<?, ?> hashMap = ((JsonObject)dictionaryEntry.Value).getHashMap();
			this.put(dictionaryEntry.Key, new PdfTextAppearanceHashtable(hashMap));
		}
		else if (BorderField.equals(dictionaryEntry.Key))
		{
			JsonObject jObject = (JsonObject)dictionaryEntry.Value;
			this.put(dictionaryEntry.Key, new BorderHashtable(jObject.getHashMap()));
			
		}
		else
		{
			this.put(dictionaryEntry.Key, dictionaryEntry.Value);
		}
	}
}
