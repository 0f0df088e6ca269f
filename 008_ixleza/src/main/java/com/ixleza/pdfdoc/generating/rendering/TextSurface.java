package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontStreamResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfStandardType1FontMetrics;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * Writes text into the content stream of a {@link ContentPageRenderer}: the
 * text object is opened by the outermost begin() and closed by its end(); the
 * text is written in the codes of the current font.
 */
class TextSurface extends PdfTextSurface {
    private final ContentPageRenderer context;
    private int nestingDepth;
    private String globalFontName;
    private PdfPoint lineStart;

    TextSurface(ContentPageRenderer context) {
        this.context = context;
    }

    @Override
    public void begin() {
        if (nestingDepth++ == 0)
            context.getGraphics().beginText();
    }

    @Override
    public void end() {
        if (nestingDepth == 0)
            throw new PdfException("");
        if (--nestingDepth == 0)
            context.getGraphics().endText();
    }

    @Override
    public void setFont(String fontName, double fontSize, boolean unicode) {
        String localName = context.referToFont(fontName, unicode);
        context.getGState().setLocalFontName(localName);
        globalFontName = fontName;
        context.getGraphics().setFont(localName, fontSize);
    }

    @Override
    public void setTextPoint(PdfPoint point) {
        lineStart = point;
        context.getGraphics().textTransform(PdfTransform.translate(point.getX(), point.getY()));
    }

    @Override
    public void newLine(double xOffset, double lineHeight) {
        lineStart = new PdfPoint(lineStart.getX(), lineStart.getY() - lineHeight);
        context.getGraphics().textTransform(PdfTransform.translate(lineStart.getX() + xOffset, lineStart.getY()));
    }

    @Override
    public void writeText(String text) {
        if (globalFontName == null)
            throw new PdfException("");
        context.reportGlobalCharactersUsed(globalFontName, text);
        context.getGraphics().textShow(encode(text));
    }

    /**
     * @return the text in the codes of the current font: one-byte codes for a
     *         standard font (a character it lacks becomes code 0), two-byte
     *         glyph ids under the Type 0 form of a font read from a file, else
     *         the characters as they are
     */
    private String encode(String text) {
        PdfFontResource font = context.getGlobalResources().getFonts().get(globalFontName);
        if (context.isUnicodeLocalFontName(context.getGState().getLocalFontName()))
            return ((PdfFontStreamResource.Metrics) font.getMetrics()).toGlyphCodes(text);
        PdfStandardType1FontMetrics standard = ReflectionCaster.as(font.getMetrics(),
                PdfStandardType1FontMetrics.class);
        if (standard == null)
            return text;
        StringBuilder codes = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
            codes.append(standard.getEncodingMapper().mapUnicodeToPdfChar(text.charAt(i)));
        return codes.toString();
    }

    @Override
    public boolean textIsUnicode(String text) {
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) > 255)
                return true;
        return false;
    }

    @Override
    public void setHorizontalScale(double percent) {
        context.getGraphics().setTextHorizontalScalePercentage(percent);
    }

    @Override
    public void setWordSpace(double wordSpace) {
        context.getGraphics().setWordSpacing(wordSpace);
    }

    @Override
    public void setTextRenderMode(PdfTextRenderMode mode) {
        context.getGraphics().setTextRenderingMode(mode.toMLTextRenderMode());
    }
}
