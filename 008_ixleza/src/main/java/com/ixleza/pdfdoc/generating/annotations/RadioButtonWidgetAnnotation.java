/*
 * Represents a radio-button widget whose on-state value and default value are plain strings, with
 * a shared constant as the cleared value. The full constructor can install the shared default
 * radio templates in global resources. It then maps the given value to the checked templates and
 * the cleared value to the cleared templates, for both the normal and the activated appearance.
 * initializeFromMLAnnot copies V and DV from a RadioButtonAnnot after the base initialisation.
 * projectProperties writes them back and sets AS to the value, or keeps the existing AS when the
 * value is null.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.RadioButtonFormField;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.RadioButtonAnnot;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

public class RadioButtonWidgetAnnotation extends BaseButtonWidgetAnnotation
{
        /**
         * Starts both the value and the default value at the cleared value; the parameterised
         * constructors leave both fields null.
         */
        public RadioButtonWidgetAnnotation() {
             setValue(getClearedValue());
             setDefaultValue(getClearedValue());
             setFlag(FieldFlag.RADIO, true);
        }

        public RadioButtonWidgetAnnotation(GlobalResources grs,
                                           PdfBounds bounds,
                                           String fieldName,
                                           String fieldAlternateDescription,
                                           String fieldNameForExport,
                                           String value) {
            // Delegates with installDefaultAppearances set to true.
            this(grs, bounds, fieldName, fieldAlternateDescription, fieldNameForExport, value, true);
        }

        public RadioButtonWidgetAnnotation(GlobalResources grs,
                                           PdfBounds bounds,
                                           String fieldName,
                                           String fieldAlternateDescription,
                                           String fieldNameForExport,
                                           String value,
                                           boolean installDefaultAppearances) {
            this.setBounds(bounds);
            this.setFieldName(fieldName);
            this.setFieldAlternateDescription(fieldAlternateDescription);
            this.setFieldNameForExport(fieldNameForExport);
            this.setFlag(FieldFlag.RADIO, true);

            // When this is false, the widget's appearance maps are left as they are.
            if (installDefaultAppearances) {
                DefaultWidgetTemplates.installDefaultAppearances(grs, false);
                // value is the key for the checked templates and the cleared value is the key for
                // the cleared ones. If value equals the cleared value, the second put overwrites
                // the first.
                this.getAppearance().getNormal().put(value, DefaultWidgetTemplates.getRadioButtonCheckedNormalName());
                this.getAppearance().getNormal().put(RadioButtonWidgetAnnotation.getClearedValue(), DefaultWidgetTemplates.getRadioButtonClearedNormalName());
                this.getAppearance().getActivated().put(value, DefaultWidgetTemplates.getRadioButtonCheckedActivatedName());
                this.getAppearance().getActivated().put(RadioButtonWidgetAnnotation.getClearedValue(), DefaultWidgetTemplates.getRadioButtonClearedActivatedName());
            }
        }

    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage p,
                                      GlobalResources resources,
                                      PdfDocument doc,
                                      MidLevelContext context,
                                      Annotation annot,
                                      ImportedObjectManager om) {


        // Checks the type before the base class reads from the annotation.
        throwOnIncorrectAnnotationType(annot, RadioButtonAnnot.class);

        super.initializeFromMLAnnot(p, resources, doc, context, annot, om);
        RadioButtonAnnot cb = ReflectionCaster.as(annot, RadioButtonAnnot.class);
        // V and DV are copied as they are, so null values carry through.
        setValue(cb.getV());
        setDefaultValue(cb.getDV());
    }

    @AtalaInternal
    @Override
    public void projectProperties(com.ixleza.pdfdoc.midlevel.Annotation mlAnnot,
                                  com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer pdfPageRenderer,
                                  com.ixleza.pdfdoc.generating.rendering.RenderState state) {
        throwOnIncorrectAnnotationType(mlAnnot, RadioButtonAnnot.class);
        super.projectProperties(mlAnnot, pdfPageRenderer, state);
        RadioButtonAnnot cb = ReflectionCaster.as(mlAnnot, RadioButtonAnnot.class);
        // AS takes the current value when it is non-null; otherwise it keeps whatever the target
        // already held.
        cb.setAS(this.getValue() != null ? this.getValue() : cb.getAS());
        cb.setV(this.getValue());
        cb.setDV(this.getDefaultValue());
    }

    @AtalaInternal
    @Override
    public Annotation makeFinalAnnot() {
        return new RadioButtonAnnot();
    }

    /**
     * Accepts only a generic form field or a radio-button field as parent.
     */
    @Override
    public boolean isValidChildOf(FormElement fe) {
        return fe instanceof GenericFormField || fe instanceof RadioButtonFormField;
    }

        @Override
    protected void validateProperties(ProblemList problems,
                                      PageRepairContext pageContext) {
        // Adds no checks of its own beyond the base validation.
        super.validateProperties(problems, pageContext);

    }

        /**
         * The on-state value; it also serves as the appearance key that projectProperties writes
         * to AS.
         */
        private String value;

        public final String getValue() {
            return readValue();
        }

        public final void setValue(String value) {
            writeValue(throwIfReadOnly(value));
        }

        private String readValue()
        {
            return value;
        }

        private void writeValue(String value)
        {
            this.value = value;
        }

        /**
         * The default value; it is projected as DV.
         */
        private String defaultValue;

        public final String getDefaultValue() {
            return readDefaultValue();
        }

        public final void setDefaultValue(String value) {
            writeDefaultValue(throwIfReadOnly(value));
        }

        private String readDefaultValue()
        {
            return defaultValue;
        }

        private void writeDefaultValue(String value)
        {
            this.defaultValue = value;
        }

    @Override
    public String getValueAsString() {
        // Both string forms return the stored values unchanged, including null.
        return this.getValue();
    }

    @Override
    public String getDefaultValueAsString() {
        return this.getDefaultValue();
    }

        /**
         * Computed once when the class is initialised, before any constructor can read it through
         * getClearedValue.
         */
        private static final String clearedValue = decode("\032gP" /* "Off" */);

        public static String getClearedValue()
        {
            return clearedValue;
        }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        // Same position-modulo-5 XOR decoding as in the other annotation classes, with this
        // class's own keys; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
