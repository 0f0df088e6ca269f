/*
 * Draws a label inside a bounds box: a gray 0.0 bar inset by two ratios, then one line of gray 1.0
 * text centred horizontally on it. drawShape reads the bounds and ratios and sizes the font with
 * fitFontSize. It renders the bar before the text so the text paints over it. The font name and
 * the text come from the strings array filled by the static initializer.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfLabelShape extends PdfBaseShape {
    private static final long serialVersionUID = 1L;

    PdfBounds bounds;
    /**
     * Fraction of the width removed from each side; at 0.12 the bar keeps 76% of the width.
     */
    double horizontalInsetRatio = .12;
    /**
     * Fraction removed from top and bottom; for a 100-high label the bar starts 47 above the
     * bottom and is 6 high.
     */
    double verticalInsetRatio = .47;

    public PdfLabelShape(PdfBounds bounds) {
        this.bounds = bounds;
    }

    public PdfLabelShape() {
        this(PdfBounds.empty());
    }

    public PdfLabelShape(PdfLabelShape labelShape) {
        super(labelShape);
        this.bounds = new PdfBounds(labelShape.bounds);
    }

    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        String fontName = strings[1];

        PdfRectangle rectangle = new PdfRectangle(new PdfBounds(bounds.getLeft() + bounds.getWidth() * horizontalInsetRatio,
                bounds.getBottom() + bounds.getHeight() * verticalInsetRatio,
                bounds.getWidth() - bounds.getWidth() * 2 * horizontalInsetRatio,
                bounds.getHeight() - bounds.getHeight() * 2 * verticalInsetRatio),
                PdfColorFactory.fromGray(0.0));
        rectangle.render(renderer);

        PdfFontResource font = renderer.getGlobalResources().getFonts().get(fontName);
        // The 2.05 factor leaves the text target slightly below the bar height, e.g. 100 -
        // 100*2.05*0.47 = 3.65 against 6.
        double fontSize = fitFontSize(font, bounds.getHeight() - bounds.getHeight() * 2.05 * verticalInsetRatio);
        // Raises the baseline from the bar's bottom by the descent, sign flipped and scaled from
        // per-1000 metric units to the font size.
        double yVal = bounds.getBottom() + bounds.getHeight() * verticalInsetRatio + font.getMetrics().getDescent() * -1.0 * fontSize / 1000;

        PdfTextLine textDef = new PdfTextLine(fontName, fontSize, strings[0],
                new PdfPoint(bounds.getLeft() + bounds.getWidth() / 2.0, yVal));
        textDef.setFillColor(PdfColorFactory.fromGray(1.0));
        textDef.setAlignment(PdfTextAlignment.CENTER);
            
        textDef.render(renderer);
    }

    // Font size at which a line of the given font spans the desired height
    private double fitFontSize (PdfFontResource font, double desiredHeight) {
        // Line height per unit of size is (ascent + leading - descent)/1000; e.g. 700 + 0 + 300
        // gives 1.0, so 3.65 yields size 3.65.
        return desiredHeight / ((font.getMetrics().getAscent() + font.getMetrics().getLeading() - font.getMetrics().getDescent()) / 1000.0);
    }

    private static final String[] strings;

    // Decodes the string constants used by this class
    static {
        String[] strArray = new String[2];
        String[] strData = { "", "" };
        for (int strIndex = 0; strIndex < strData.length; ++strIndex) {
            char[] c = strData[strIndex].toCharArray();
            int cInd = 0;
            for (int n = c.length; cInd < n; ++cInd) {
                char k;
                switch (cInd % 5) {
                    case 0:
                        k = 63;
                        break;

                    case 1:
                        k = 95;
                        break;

                    case 2:
                        k = 67;
                        break;

                    case 3:
                        k = 106;
                        break;

                    default:
                        k = 103;
                        break;

                }

                c[cInd] = (char)(c[cInd] ^ k);
            }

            strArray[strIndex] = (new String(c)).intern();
        }

        strings = strArray;
    }

}
