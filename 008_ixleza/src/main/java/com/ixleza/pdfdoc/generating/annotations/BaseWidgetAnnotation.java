/*
 * Holds the field-level state that widget annotation subclasses share (flags, names, colors,
 * highlight mode, default text appearance, additional actions and parent link) and moves it
 * between the mid-level FormField2 object and this generating-side model. initializeFromMLAnnot
 * reads a FormField2 into these fields, initializeDefaultAppearance then turns the kept DA string
 * into a text appearance, and projectProperties writes the state back into a FormField2 while
 * registering the widget with the render state's form. validateProperties reports a default font
 * that the document resources lack. Subclasses supply the field type, the value strings and the
 * parent rule.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.actions.AnnotationAdditionalActions;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.AcroForm;
import com.ixleza.pdfdoc.midlevel.AdditionalActions;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.AppearanceCharacteristics;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

import java.awt.Color;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Widgets act as leaf form elements: getChildFields returns null and setParentField refuses
 * another widget as parent.
 */
public abstract class BaseWidgetAnnotation extends BaseAnnotation implements FormElement {
    @AtalaInternal
    public abstract FieldType getFieldType();

    /**
     * Never null: the constructor starts it empty and initializeFromMLAnnot replaces it with a
     * copy of the source field's flags.
     */
    private EnumSet<FieldFlag> flags;
    /**
     * Raw DA string from the source field, kept unparsed until initializeDefaultAppearance; it
     * stays null for widgets built in code rather than read from a file.
     */
    private String defaultAppearanceString;

    /**
     * Backs the read-only, required and no-export getters below.
     */
    @AtalaInternal
    boolean hasFlag(final FieldFlag flag) {
        return flags.contains(flag);
    }

    /**
     * A null flag is rejected with messages[3] before the set is touched, so callers get an
     * IllegalArgumentException rather than the EnumSet's own null error.
     */
    @AtalaInternal
    void setFlag(final FieldFlag flag, final boolean value) {
        if (flag == null)
            throw new IllegalArgumentException(messages[3]);
        if (value)
            flags.add(flag);
        else
            flags.remove(flag);
    }

    /**
     * Defaults for a widget built in code: invert highlighting, a gray 0.0 (black) border and a
     * gray 1.0 (white) background; initializeFromMLAnnot may overwrite them.
     */
    protected BaseWidgetAnnotation() {
        flags = EnumSet.noneOf(FieldFlag.class);
        defaultAppearanceString = null;
        setHighlightAppearance(WidgetHighlightAppearance.INVERT);
        setBorderColor(PdfColorFactory.fromGray(0.0));
        setBackgroundColor(PdfColorFactory.fromGray(1.0));
    }

    /**
     * The type check runs before super so a non-FormField2 annotation fails before any base state
     * is copied. When the field has no MK entry the method returns early and the constructor's
     * color defaults stay; a present MK replaces only the colors it actually carries.
     */
    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(final PdfGeneratedPage generatedPageInternal, final GlobalResources globalResourcesInternal, final PdfDocument documentInternal, final MidLevelContext mlContext, final Annotation annotation, final ImportedObjectManager importedObjectManager) {
        throwOnIncorrectAnnotationType(annotation, FormField2.class);
        super.initializeFromMLAnnot(generatedPageInternal, globalResourcesInternal, documentInternal, mlContext, annotation, importedObjectManager);

        FormField2 field = ReflectionCaster.as(annotation, FormField2.class);
        // Copying means later setFlag calls change this widget's set, not the set held by the
        // source field.
        flags = EnumSet.copyOf(field.getFf());
        setFieldName(field.getT());
        setFieldAlternateDescription(field.getTU());
        setFieldNameForExport(field.getTM());
        setHighlightAppearance(WidgetHighlightAppearance.fromMLWidgetHighlightMode(field.getH()));
        additionalActions.fromMLAdditionalActions(documentInternal, field.getAA());

        defaultAppearanceString = field.getDA();

        if (field.getMK() == null)
            return;
        if (field.getMK().getBC() != null)
            setBorderColor(BaseAnnotation.prepareColor(field.getMK().getBC(), Color.black));
        if (field.getMK().getBG() != null)
            setBackgroundColor(BaseAnnotation.prepareColor(field.getMK().getBG(), Color.black));
    }

    /**
     * Must run after initializeFromMLAnnot, since that is where the DA string is captured. An
     * existing appearance wins, so the DA string is parsed only for widgets that have none.
     */
    @AtalaInternal
    public void initializeDefaultAppearance(final PdfDocument document, final AcroForm form, final PdfForm pdfForm) {
        if (getAppearance() != null) {
            return;
        }
        setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(document, pdfForm.getImportResourceInfo(), defaultAppearanceString));
    }

    /**
     * Calls super first, then writes flags, names, field type, actions, highlight mode, MK colors
     * and DA into the field. When the render state marks this annotation as replacing a previous
     * one, H, MK and DA are copied from the original annotation, which must then be a FormField2
     * for the casts to succeed.
     */
    @AtalaInternal
    @Override
    public void projectProperties(final Annotation annotation, final PdfPageRenderer pPR, final RenderState rS) {
        throwOnIncorrectAnnotationType(annotation, FormField2.class);
        super.projectProperties(annotation, pPR, rS);

        FormField2 field = ReflectionCaster.as(annotation, FormField2.class);
        // A fresh copy, so the written field does not share this widget's flag set.
        field.setFf(EnumSet.copyOf(flags));
        field.setT(getFieldName());
        field.setTU(getFieldAlternateDescription());
        field.setTM(getFieldNameForExport());
        field.setFT(getFieldType());

        // The form is created lazily the first time any widget is projected, so later widgets
        // register with the same PdfForm.
        if (rS.getForm().getForm() == null)
            rS.getForm().setForm(new PdfForm());
        rS.getForm().getForm().registerConvertedFormElement(this, field);

        // the file's other additional actions are kept
        AdditionalActions aa = getOriginalAnnot() != null && getOriginalAnnot().getAA() != null
                ? getOriginalAnnot().getAA() : new AdditionalActions();
        aa.setK(additionalActions.getOnFieldValueChanging().toMLPdfAction(rS.getCatalog(), rS.getWriter()));
        // An AA with no K action and no extra entries is dropped, so the field gets null instead
        // of an empty dictionary.
        field.setAA(aa.getK() == null && aa.getExtraEntries().isEmpty() ? null : aa);

        if (rS.getAnnotationIsReplacingPrevious())
            field.setH(((FormField2) getOriginalAnnot()).getH());
        else
            field.setH(getHighlightAppearance().toMLWidgetHighlightMode());
        // Marks the field to be written later when the form knows this element.
        if (rS.getForm().getForm() != null && rS.getForm().getForm().containsFormElement(this))
            field.setDelayWriting(true);
        // With a color set and no replacement, an MK is created if missing and both BC and BG are
        // written, even if one color is null. With both colors null and no replacement, any
        // existing MK on the field is left as it is.
        if (getBackgroundColor() != null || getBorderColor() != null) {
            if (rS.getAnnotationIsReplacingPrevious())
                field.setMK(((FormField2) getOriginalAnnot()).getMK());
            else {
                if (field.getMK() == null)
                    field.setMK(new AppearanceCharacteristics());
                field.getMK().setBC(BaseAnnotation.projectColor(getBorderColor()));
                field.getMK().setBG(BaseAnnotation.projectColor(getBackgroundColor()));
            }
        } else if (rS.getAnnotationIsReplacingPrevious())
            field.setMK(((FormField2) getOriginalAnnot()).getMK());

        // DA is only produced for a ContentPageRenderer with a page context; otherwise the method
        // returns here and the field's DA is left untouched.
        ContentPageRenderer contentPageRenderer = ReflectionCaster.as(pPR, ContentPageRenderer.class);
        if (contentPageRenderer == null)
            return;
        MidLevelContext context = rS.getProxy().getPage();
        if (context == null)
            return;

        if (rS.getAnnotationIsReplacingPrevious())
            field.setDA(((FormField2) getOriginalAnnot()).getDA());
        else
            field.setDA(TextBoxAnnotation.buildDAString(contentPageRenderer, context, getDefaultTextAppearance(), rS.getPageImportResourceInfo()));
    }

    /**
     * Adds one minor problem when the default text appearance names a font that the document's
     * font resources do not contain; nothing is reported when there is no default text appearance.
     */
    @Override
    protected void validateProperties(final ProblemList results, final PageRepairContext prContext) {
        if (getDefaultTextAppearance() != null && !prContext.getDocument().getResources().getFonts().contains(getDefaultTextAppearance().getFontName())) {
            // Used as an out parameter: locateFontResource fills it, and the same reference goes
            // to both the message text and the MissingFontRepairAction.
            AtomicReference<String> suggestedFont = new AtomicReference<>();
            TextWidgetAnnotation.locateFontResource(prContext.getDocument().getResources().getFonts(), getDefaultTextAppearance().getFontName(), suggestedFont);
            results.add(new AnnotationPropertyProblem(this, messages[1],
                    String.format(messages[2], getDefaultTextAppearance().getFontName(), suggestedFont.get()),
                    PdfRepairConsequences.minor(messages[0]), prContext, new MissingFontRepairAction(this, suggestedFont)));
        }
    }

    /**
     * Final and created once, so getAdditionalActions hands out this same instance and callers
     * change the actions in place.
     */
    private final AnnotationAdditionalActions additionalActions = new AnnotationAdditionalActions();
    private String fieldName;
    private String fieldAlternateDescription;
    private String fieldNameForExport;

    /**
     * Set from the parsed DA string or by callers; projectProperties builds the DA entry from it.
     */
    private PdfTextAppearance defaultTextAppearance;

    /**
     * Each color and the highlight mode are reached through public final accessors that wrap
     * private read and write methods; every setter passes its value through throwIfReadOnly before
     * storing it.
     */
    private PdfColor borderColor;
    private PdfColor backgroundColor;
    private WidgetHighlightAppearance highlightAppearance;

    public final PdfColor getBorderColor() {
        return readBorderColor();
    }

    public final void setBorderColor(final PdfColor value) {
        writeBorderColor(throwIfReadOnly(value));
    }

    private PdfColor readBorderColor() {
        return borderColor;
    }

    private void writeBorderColor(final PdfColor value) {
        borderColor = value;
    }

    public final PdfColor getBackgroundColor() {
        return readBackgroundColor();
    }

    public final void setBackgroundColor(final PdfColor value) {
        writeBackgroundColor(throwIfReadOnly(value));
    }

    private PdfColor readBackgroundColor() {
        return backgroundColor;
    }

    private void writeBackgroundColor(final PdfColor value) {
        backgroundColor = value;
    }

    public final WidgetHighlightAppearance getHighlightAppearance() {
        return readHighlightAppearance();
    }

    public final void setHighlightAppearance(final WidgetHighlightAppearance value) {
        writeHighlightAppearance(throwIfReadOnly(value));
    }

    private WidgetHighlightAppearance readHighlightAppearance() {
        return highlightAppearance;
    }

    private void writeHighlightAppearance(final WidgetHighlightAppearance value) {
        highlightAppearance = value;
    }

    /**
     * Lets subclasses decide which parent elements they accept.
     */
    public abstract boolean isValidChildOf(final FormElement potentialParent);

    /**
     * @return the actions run on the field's events
     */
    public final AnnotationAdditionalActions getAdditionalActions() {
        return additionalActions;
    }

    /**
     * Null for a top-level field; getFieldFullName walks up through it.
     */
    private FormElement parentField;

    @Override
    public FormElement getParentField() {
        return parentField;
    }

    /**
     * Initialize a form for its parent.
     * EXCEPTIONS:
     * • if the provided form is a read-only element.
     * • if the provided form is a widget annotation.
     *
     * @param field the parent for the form.
     */
    @Override
    public void setParentField(final FormElement field) {
        // The read-only check runs before the widget check, and parentField is assigned only after
        // both have passed.
        throwIfReadOnly(field);
        if (field instanceof BaseWidgetAnnotation)
            throw new IllegalArgumentException(messages[4]);
        parentField = field;
    }

    /**
     * Callers must be ready for null here, not an empty list.
     */
    @Override
    public List<FormElement> getChildFields() {
        return null;
    }

    @Override
    public String getFieldName() {
        return readFieldName();
    }

    /**
     * Initialize the field name for the form.
     * EXCEPTIONS:
     * • if the provided form is a read-only element.
     *
     * @param fieldName the name of the field.
     */
    @Override
    public void setFieldName(final String fieldName) {
        writeFieldName(throwIfReadOnly(fieldName));
    }

    private String readFieldName() {
        return fieldName;
    }

    private void writeFieldName(final String value) {
        fieldName = value;
    }

    @Override
    public String getFieldAlternateDescription() {
        return readFieldAlternateDescription();
    }

    /**
     * Initialize the field alternate description for the form.
     * EXCEPTIONS:
     * • if the provided form is a read-only element.
     *
     * @param fieldAlternateDescription the alternate field description.
     */
    @Override
    public void setFieldAlternateDescription(final String fieldAlternateDescription) {
        writeFieldAlternateDescription(throwIfReadOnly(fieldAlternateDescription));
    }

    private String readFieldAlternateDescription() {
        return fieldAlternateDescription;
    }

    private void writeFieldAlternateDescription(final String value) {
        fieldAlternateDescription = value;
    }

    @Override
    public String getFieldNameForExport() {
        return readFieldNameForExport();
    }

    /**
     * Initialize the field export-alias for the form.
     * EXCEPTIONS:
     * • if the provided form is a read-only element.
     *
     * @param fieldNameForExport the field's export name.
     */
    @Override
    public void setFieldNameForExport(final String fieldNameForExport) {
        writeFieldNameForExport(throwIfReadOnly(fieldNameForExport));
    }

    private String readFieldNameForExport() {
        return fieldNameForExport;
    }

    private void writeFieldNameForExport(final String value) {
        fieldNameForExport = value;
    }

    /**
     * The read-only, required and no-export properties have no fields of their own and live only
     * as flags in the flag set.
     */
    @Override
    public boolean getIsFieldReadOnly() {
        return hasFlag(FieldFlag.READ_ONLY);
    }

    /**
     * Initialize the field as read-only.
     * EXCEPTIONS:
     * • if the provided form is a read-only element.
     *
     * @param isFieldReadOnly read only property.
     */
    @Override
    public void setIsFieldReadOnly(final boolean isFieldReadOnly) {
        // The boolean passes through throwIfReadOnly before setFlag, so on a read-only annotation
        // the flag set is not changed.
        setFlag(FieldFlag.READ_ONLY, throwIfReadOnly(isFieldReadOnly));
    }

    @Override
    public boolean getIsFieldRequired() {
        return hasFlag(FieldFlag.REQUIRED);
    }

    /**
     * Initialize the field as required.
     * EXCEPTIONS:
     * • if the provided form is a read-only element.
     *
     * @param isFieldRequired required field property.
     */
    @Override
    public void setIsFieldRequired(final boolean isFieldRequired) {
        setFlag(FieldFlag.REQUIRED, throwIfReadOnly(isFieldRequired));
    }

    @Override
    public boolean getIsFieldNoExport() {
        return hasFlag(FieldFlag.NO_EXPORT);
    }

    /**
     * Initialize the field as not to be exported
     * EXCEPTIONS:
     * • if the provided form is a read-only element.
     *
     * @param isFieldNoExport no export property.
     */
    @Override
    public void setIsFieldNoExport(final boolean isFieldNoExport) {
        setFlag(FieldFlag.NO_EXPORT, throwIfReadOnly(isFieldNoExport));
    }

    /**
     * Joins ancestor names with dots by recursing through the parents, e.g. a parent named form
     * and a child named name give form.name; a null name is appended as the text null.
     */
    @Override
    public String getFieldFullName() {
        StringBuilder sb = new StringBuilder();
        if (getParentField() != null) {
            sb.append(getParentField().getFieldFullName());
            sb.append('.');
        }
        sb.append(getFieldName());
        return sb.toString();
    }

    /**
     * The default text appearance of the form element.
     */
    public final PdfTextAppearance getDefaultTextAppearance() {
        return readDefaultTextAppearance();
    }

    /**
     * The default text appearance of the form element.
     * EXCEPTIONS:
     * • if the provided form is a read-only element.
     *
     * @param value the PdfTextAppearance for the element.
     */
    public final void setDefaultTextAppearance(final PdfTextAppearance value) {
        writeDefaultTextAppearance(throwIfReadOnly(value));
    }

    private PdfTextAppearance readDefaultTextAppearance() {
        return defaultTextAppearance;
    }

    private void writeDefaultTextAppearance(final PdfTextAppearance value) {
        defaultTextAppearance = value;
    }

    /**
     * Subclasses render their own default value and current value as strings.
     */
    public abstract String getDefaultValueAsString();

    public abstract String getValueAsString();

    // region Encoded message table

    // Decodes the messages used for argument checks and validation problems.
    static {
        // Runs once when the class loads, so messages is filled before any instance method can
        // read it.
        final String[] table = new String[5];
        String text = "";
        // The state starts at -1 and then selects the table slot for each decoded text, in the
        // order 0, 1, 2, 3, 4.
        int state = -1;
        do {
            char[] chars = text.toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                // Each character is XORed with one of five values chosen by its position modulo 5,
                // so the same position pattern repeats every five characters.
                chars[i] = (char) (chars[i] ^ switch (i % 5) {
                    case 0 -> 48;
                    case 1 -> 44;
                    case 2 -> 66;
                    case 3 -> 57;
                    default -> 108;
                });
            }

            text = (new String(chars)).intern();

            // Each case stores the current text, moves to the next state and resets the text
            // before continuing; case 3 fills the last slot and falls through to the break below.
            switch (state) {
                case 0:
                    table[1] = text;
                    state = 1;
                    text = "";
                    continue;
                case 1:
                    table[2] = text;
                    state = 2;
                    text = "";
                    continue;
                case 2:
                    table[3] = text;
                    state = 3;
                    text = "";
                    continue;
                case 3:
                    table[4] = text;
                    break;
                default:
                    table[0] = text;
                    state = 0;
                    text = "";
                    continue;
            }

            // Leaves the endless loop after the fifth slot is filled.
            break;
        } while (true);

        messages = table;
    }

    /**
     * Indexed by setFlag, setParentField and validateProperties, so the table must keep all five
     * slots.
     */
    private static final String[] messages;

    // endregion
}
