/*
 * Represents a push-button form widget. Every constructor sets the PUSHBUTTON field flag, and the
 * bounds-taking constructors also turn on automatic appearance generation. During
 * projectProperties, if generation is enabled and no normal appearance exists, makeBasicAppearance
 * draws a rounded rectangle with a centred label into a template registered in global resources.
 * The returned name is stored as the normal appearance under the empty key before the base
 * projection runs. Push buttons report null for both their value and their default value.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.PushButtonFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfRoundedRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.PushButtonAnnot;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/**
 * A push button widget (and AcroForm field).
 */
public class PushButtonWidgetAnnotation extends BaseButtonWidgetAnnotation
{

        /**
         * Leaves autoGenerateBasicAppearance false, so no appearance is generated unless it is
         * enabled later.
         */
        public PushButtonWidgetAnnotation() {
            setFlag(FieldFlag.PUSHBUTTON, true);
        }

        public PushButtonWidgetAnnotation(PdfBounds bounds, String fieldName, String fieldAlternateDescription, String fieldNameForExport) {
            // The two- and three-argument constructors delegate here, passing null for the missing
            // descriptions, so they also enable generation.
            this.setAutoGenerateBasicAppearance(true);
            this.setFlag(FieldFlag.PUSHBUTTON, true);
            this.setBounds(bounds);
            this.setFieldName(fieldName);
            this.setFieldAlternateDescription(fieldAlternateDescription);
            this.setFieldNameForExport(fieldNameForExport);
        }



    public PushButtonWidgetAnnotation(PdfBounds bounds, String fieldName) {
        this(bounds, fieldName, null, null);
    }

    public PushButtonWidgetAnnotation(PdfBounds bounds, String fieldName, String fieldAltDescription) {
        this(bounds, fieldName, fieldAltDescription, null);
    }

    private boolean autoGenerateBasicAppearance;

    /**
     * Font name used for the fallback text appearance when none is configured.
     */
    private static final String defaultFontName = decode("\005lZO\0349`UX" /* "Helvetica" */);

    @AtalaInternal
    @Override
    public Annotation makeFinalAnnot() {
        return new PushButtonAnnot();
    }

    /**
     * Adds no checks of its own beyond the base validation.
     */
    @Override
    protected void validateProperties(ProblemList problems,
                                      PageRepairContext pageContext) {
        super.validateProperties(problems, pageContext);
    }

    @AtalaInternal
    @Override
    public void projectProperties(com.ixleza.pdfdoc.midlevel.Annotation mlAnnot,
                                  com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer pdfPageRenderer,
                                  com.ixleza.pdfdoc.generating.rendering.RenderState state) {

        String apn = null;
        // Generation runs only when it is enabled and the appearance set is missing or has an
        // empty normal map, so an existing normal appearance is never replaced.
        if (this.getAutoGenerateBasicAppearance() && (this.getAppearance() == null || this.getAppearance().getNormal().size() == 0)) {
            // The border width falls back to 1.0 when no border style is set.
            double bw = this.getBorderStyle() != null ? this.getBorderStyle().getWidth() : 1.0;
            PdfTextAppearance ta = this.getDefaultTextAppearance();
            if (ta == null) {
                // The fallback text appearance is 12 pt with a black fill (gray 0.0).
                ta = new PdfTextAppearance();
                ta.setFontName(defaultFontName);
                ta.setFontSize(12.0);
                ta.setFillColor(PdfColorFactory.fromGray(0.0));
            }
            // The label prefers getName, then getFieldName, then an empty string.
            String label = this.getName() != null ? this.getName() : this.getFieldName() != null ? this.getFieldName() : "";
            // The border color defaults to black (gray 0.0) and the background to white (gray
            // 1.0).
            apn = makeBasicAppearance(pdfPageRenderer.getGlobalResources(),
                                      this.getBounds(),
                                      ta,
                                      bw,
                                      this.getBorderColor() != null ? this.getBorderColor() : PdfColorFactory.fromGray(0.0),
                                      this.getBackgroundColor() != null ? this.getBackgroundColor() : PdfColorFactory.fromGray(1.0),
                                      label != null ? label : "");
        }

        // apn stays null when generation was skipped or makeBasicAppearance returned null; in that
        // case the appearance set is left untouched.
        if (apn != null) {
            if (this.getAppearance() == null) {
                this.setAppearance(new AppearanceSet());
            }

            // The appearance set is created on demand, and the generated template goes in under
            // the empty key.
            this.getAppearance().getNormal().put("", apn);
        }

        // The appearance is installed before the base projection runs, so the appearance set
        // already holds the new entry when the base class sees it.
        super.projectProperties(mlAnnot, pdfPageRenderer, state);
    }

    /**
     * Draws in local coordinates with the origin at 0,0 and the size of bounds. The result is null
     * when both colors are null; this is checked only after the template has been created.
     */
    public static String makeBasicAppearance(GlobalResources registry,
                                             PdfBounds bounds,
                                             PdfTextAppearance textAppearance,
                                             double borderWidth,
                                             PdfColor foreColor,
                                             PdfColor backColor,
                                             String label) {
        PdfBounds normalized = new PdfBounds(0.0, 0.0, bounds.getWidth(), bounds.getHeight());
        DrawingTemplate dt = new DrawingTemplate(normalized);

        if (foreColor == null && backColor == null) {
            return null;
        }

        // The corner radius is a quarter of the shorter side, but at least 2. A 100x20 box gives
        // 20/4 = 5, while a 6x4 box gives 1, which is raised to 2.
        double radius = Math.max(2.0, Math.min(normalized.getWidth(), normalized.getHeight()) / 4.0);
        PdfRoundedRectangle prr = new PdfRoundedRectangle(normalized, radius, backColor,
                                                          foreColor, borderWidth);
        dt.getDrawingList().add(prr);

        // Adds a copy of the same rectangle, flagged as a clip, after the visible one and before
        // the label.
        PdfRoundedRectangle prr2 = new PdfRoundedRectangle(prr);
        prr2.setClip(true);
        dt.getDrawingList().add(prr2);

        // The font must be found by name among the registry's fonts, because its metrics are used
        // directly below.
        com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource fr = registry.getFonts().get(textAppearance.getFontName());
        // The ascent is given per 1000 units and is scaled by the font size. For example, an
        // ascent of 700 at 12 pt gives 8.4, and a height of 20 then puts the baseline at (20 -
        // 8.4) / 2 = 5.8.
        double lineHeight = fr.getMetrics().getAscent() * textAppearance.getFontSize() / 1000.0;
        double baseline = normalized.getBottom() + (normalized.getHeight() - lineHeight) / 2.0;

        double lw = fr.getMetrics().measureText(textAppearance.getFontSize(), label).getX();

        // Centres the label horizontally. For example, a width of 100 and a text width of 40 place
        // it at left + 30.
        PdfTextLine ptl = new PdfTextLine(textAppearance.getFontName(), textAppearance.getFontSize(), label, new PdfPoint(normalized.getLeft() + (normalized.getWidth() - lw) / 2.0, baseline));
        dt.getDrawingList().add(ptl);

        // Returns the name under which the registry stores the new template resource.
        return registry.getTemplates().add(new PdfTemplateResource(dt));
    }

       public final boolean getAutoGenerateBasicAppearance() {
        return autoGenerateBasicAppearance;
    }

    public final void setAutoGenerateBasicAppearance(boolean value) {
        autoGenerateBasicAppearance = value;
    }

    /**
     * A push button carries no value, so both value accessors return null.
     */
    @Override
    public String getValueAsString() {
        return null;
    }

    @Override
    public String getDefaultValueAsString() {
        return null;
    }

    @Override
    public boolean isValidChildOf(FormElement fe) {
        // Accepts only a generic form field or a push-button field as parent.
        return fe instanceof GenericFormField || fe instanceof PushButtonFormField;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        // Same position-modulo-5 XOR scheme as in the other annotation classes, but with this
        // class's own keys.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
