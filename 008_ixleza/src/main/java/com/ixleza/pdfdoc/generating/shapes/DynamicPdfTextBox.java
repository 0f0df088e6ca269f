package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.List;

/**
 * A dynamic block of PDF text that is laid out within a width limit and a
 * maximum height, starting at a lower-left location.
 */
public class DynamicPdfTextBox extends PdfBaseTextShape implements Serializable {
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("javadoc")
    public DynamicPdfTextBox(PdfPoint lowerLeft, String fontName, double fontSize, double widthLimit, double heightLimit, String text, PdfFontManager fontManager) {
        super(fontName, fontSize);
        PdfTextStyle style = new PdfTextStyle(fontName);
        style.setFontSize(fontSize);
        this.setLocation(lowerLeft);
        layout(new StyleTextInput(fontName, text, style), widthLimit, heightLimit, this.getFontName(), fontManager);
    }

    @SuppressWarnings("javadoc")
    public DynamicPdfTextBox(PdfPoint lowerLeft, double widthLimit, double heightLimit, StyleTextInput input, PdfFontManager fontManager) {
        super("", 12.0);
        this.setLocation(lowerLeft);
        PdfTextStyle mostLikely = ReflectionCaster.as(input.getStyleTextList().get(0), PdfTextStyle.class);
        if (mostLikely != null) {
            this.setFontName(mostLikely.getFontName());
            this.setFontSize(mostLikely.getFontSize());
        }
        layout(input, widthLimit, heightLimit, this.getFontName(), fontManager);
    }

    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        StyleChangeInstruction initialStyle = ReflectionCaster.as(this._instructions.get(0), StyleChangeInstruction.class);
        TextOperationList textList = new TextOperationList(this._instructions, initialStyle.getStyle());
        textList.run(renderer);
    }

    private void layout(StyleTextInput input, double widthLimit, double heightLimit, String defaultFont, final PdfFontManager fontManager) {
        StyledTextLayout layout = new StyledTextLayout(defaultFont, PdfTextAlignment.LEFT);
        layout.alignInput(input, new PdfBounds(0, 0, widthLimit, heightLimit), fontManager);
        _instructions = layout.getTextAndStyleList();
        PdfBounds needed = layout.getRequiredSpace();
        this.setMinimumBounds(new PdfBounds(this.getLocation().getX(), this.getLocation().getY() - heightLimit, needed.getWidth(), needed.getHeight()));
        this.setLockedWidth(widthLimit);
        this.setMaximumHeight(heightLimit);
    }

    /**
     * The desired width.
     *
     * @return Locking width.
     */
    public final double getLockedWidth() {
        return lockedWidth;
    }

    /**
     * The desired width.
     *
     * @param lockedWidth New locking width.
     */
    public final void setLockedWidth(double lockedWidth) {
        this.lockedWidth = lockedWidth;
    }

    /**
     * The desired maximum height.
     * 
     * @return Maximum height.
     */
    public final double getMaximumHeight() {
        return maximumHeight;
    }

    /**
     * The desired maximum height.
     *
     * @param value New maximum height.
     */
    public final void setMaximumHeight(double value) {
        this.maximumHeight = value;
    }

    /**
     * The minimum bounds that can be used to show the text.
     *
     * @return minimum bounds.
     */
    public final PdfBounds getMinimumBounds() {
        return minimumBounds;
    }
    
    /**
     * The minimum bounds that can be used to show the text.
     *
     * @param value New minimum bounds.
     */
    public final void setMinimumBounds(PdfBounds value) {
        this.minimumBounds = value;
    }

    @AtalaInternal
    public List<RenderInstruction> _instructions;

    private double lockedWidth;
    private double maximumHeight;
    private PdfBounds minimumBounds;
}
