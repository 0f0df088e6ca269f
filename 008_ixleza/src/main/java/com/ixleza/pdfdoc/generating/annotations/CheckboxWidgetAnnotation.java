package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.CheckboxFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.AnnotationFlag;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.MLCheckboxWidget;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/**
 * A checkbox widget annotation.
 */
public class CheckboxWidgetAnnotation extends BaseButtonWidgetAnnotation {
	private String value;
	private String defaultValue;
	private static final String[] strings;

	/**
	 * Constructs a checkbox with the default appearances.
	 * @param targetResources the resources collection which will be used to hold the
	 * 				default resources for the checkbox.
	 * @param bounds the location of the checkbox on the page.
	 * @param fieldName the field name.
	 * @param description the description (tooltip) string for the field.
	 * @param exportName the name for the field when it is exported.
	 */
	public CheckboxWidgetAnnotation(GlobalResources targetResources, PdfBounds bounds, String fieldName, String description, String exportName) {
		this(targetResources, bounds, fieldName, description, exportName, true);
	}
	/**
	 * Constructs a checkbox.
	 * @param targetResources the resources collection which will be used to hold the
	 * 				default resources for the checkbox.
	 * @param bounds the location of the checkbox on the page.
	 * @param fieldName the field name.
	 * @param description the description (tooltip) string for the field.
	 * @param exportName the name for the field when it is exported.
	 * @param drawDefaultAppearances whether the default checked and cleared appearances are installed and used.
	 */
	public CheckboxWidgetAnnotation(GlobalResources targetResources, PdfBounds bounds, String fieldName, String description, String exportName, boolean drawDefaultAppearances) {
		this.setBounds(bounds);
		this.setFieldName(fieldName);
		this.setFieldAlternateDescription(description);
		this.setFieldNameForExport(exportName);
		if(drawDefaultAppearances) {
			DefaultWidgetTemplates.installDefaultAppearances(targetResources, false);
			this.getAppearance().getNormal().put(CheckboxWidgetAnnotation.getCheckedValue(), DefaultWidgetTemplates.getCheckboxCheckedNormalName());
			this.getAppearance().getNormal().put(CheckboxWidgetAnnotation.getClearedValue(), DefaultWidgetTemplates.getCheckboxClearedNormalName());
			this.getAppearance().getActivated().put(CheckboxWidgetAnnotation.getCheckedValue(), DefaultWidgetTemplates.getCheckboxCheckedActivatedName());
			this.getAppearance().getActivated().put(CheckboxWidgetAnnotation.getClearedValue(), DefaultWidgetTemplates.getCheckboxClearedActivatedName());
		}
		this.setValue(this.getClearedValue());
		this.setDefaultValue(this.getClearedValue());
	}

	public CheckboxWidgetAnnotation() {
		this.setValue(this.getClearedValue());
		this.setDefaultValue(this.getClearedValue());
	}

	@Override
	@AtalaInternal
	public Annotation makeFinalAnnot() {
		return new MLCheckboxWidget();
	}
	
	@Override
	@AtalaInternal
	public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources targetResources, PdfDocument sourceDocument, MidLevelContext ctx, Annotation sourceAnnotation, ImportedObjectManager importedObjectManager) {
		throwOnIncorrectAnnotationType(sourceAnnotation, MLCheckboxWidget.class);
		super.initializeFromMLAnnot(page, targetResources, sourceDocument, ctx, sourceAnnotation,importedObjectManager);

		MLCheckboxWidget pdwidget = ((MLCheckboxWidget)ReflectionCaster.as(sourceAnnotation, MLCheckboxWidget.class));
		this.setValue(pdwidget.getV());
		this.setDefaultValue(pdwidget.getDV());
	}

	@Override
	@AtalaInternal
	public void projectProperties(Annotation targetAnnotation, PdfPageRenderer renderer, RenderState renderState) {
		throwOnIncorrectAnnotationType(targetAnnotation, MLCheckboxWidget.class);
		super.projectProperties(targetAnnotation, renderer,renderState);

		MLCheckboxWidget pdwidget = ((MLCheckboxWidget)ReflectionCaster.as(targetAnnotation, MLCheckboxWidget.class));
		pdwidget.getF().add(AnnotationFlag.PRINT);
		
		String selState = this.getValue();
		if(selState == null) {
			selState = pdwidget.getAS();
		}
		pdwidget.setAS(selState);
		pdwidget.setV(this.getValue());
		pdwidget.setDV(this.getDefaultValue());
	}

	@Override
	protected void validateProperties(ProblemList problemList, PageRepairContext repairContext) {
		super.validateProperties(problemList, repairContext);
	}

	/**
	 * The current value of the checkbox.  If non-null and matching the on state, this value indicates that the checkbox
	 * is checked.
	 */
	public final String getValue() {
		return this.readValue();
	}
	public final void setValue(String value) {
		this.writeValue(this.throwIfReadOnly(value));
	}
	private String readValue() {
		return this.value;
	}
	private void writeValue(String value) {
		this.value = value;
	}

	/**
	 * The default value of the checkbox.  If non-null and matching the on state, this value indicates that the
	 * checkbox is initially checked.
	 */
	public final String getDefaultValue() {
		return this.readDefaultValue();
	}
	public final void setDefaultValue(String value) {
		this.writeDefaultValue(this.throwIfReadOnly(value));
	}
	private String readDefaultValue() {
		return this.defaultValue;
	}
	private void writeDefaultValue(String value) {
		this.defaultValue = value;
	}
	/**
	 * The current value of the form element, rendered as a String to be used for exporting the field's current state.
	 */
	@Override
	public String getValueAsString() {
		return this.getValue();
	}

	/**
	 * The default value of the form element, rendered as a String to be used for exporting the field's default state.
	 */
	@Override
	public String getDefaultValueAsString() {
		return this.getDefaultValue();
	}

	/**
	 * Returns the value used for a checked checkbox.
	 */
	public static String getCheckedValue() {
		return CheckboxWidgetAnnotation.strings[1];
	}

	/**
	 * Returns the value used for an unchecked checkbox.
	 */
	public static String getClearedValue() {
		return CheckboxWidgetAnnotation.strings[0];
	}

	/**
	 * Checkboxes can only be put into generic form fields or checkbox form fields.
	 */
	@Override
	public boolean isValidChildOf(FormElement parent) {
		return parent instanceof GenericFormField ||
				parent instanceof CheckboxFormField;
	}

	// Restores a string constant from its stored form.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while(i < chars.length) {
			int key;
			switch(i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	static {
		String[] a = new String[2];
		a[0] = decode("Pl1"); // Off
		a[1] = decode("Fo$"); // Yes
		strings = a;
	}
}
