/*
 * Records PDF page-content operations (path building, painting, graphics state, transforms,
 * colors, text and marked content) as items appended to one display list, and later emits them as
 * a content stream. Every public drawing method only appends an item; nothing is written until the
 * deferred stream created in the constructor is serialized through toStream. At that point
 * internalToStream configures a PdfContentStreamWriter with the four stored precisions and has the
 * display list replay itself into it. An inText flag enforces a begin/end discipline around text
 * operators. currentColorSpace replays the recorded items to work out which color space is active
 * at the end of the list.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfGrayColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class PdfDisplayListWriter implements PdfWritable {

    /**
     * Decimal precisions handed to the content stream writer; they are read only when
     * internalToStream runs, so changing them after items are recorded still affects the output.
     */
    private int fontPrecision = 1;
    /**
     * Defaults to the global object-writer precision captured at construction time; toStream also
     * passes this value into the object-level write properties.
     */
    private int linePrecision = PdfObjectWriter.getOutputPrecision();
    private int matrixPrecision = 2;
    private int colorPrecision = 2;

    /**
     * Tracks only text objects opened through beginText on this writer; lists merged in with add
     * do not change it.
     */
    private boolean inText = false;

    /**
     * Top-level item sequence; nested display lists added through add or addProtected become
     * single items that are walked recursively by collectColorSpaces.
     */
    private MLPdfDisplayList displayList = new MLPdfDisplayList();
    private PdfDeferredStream deferredStream;
    /**
     * Outer instance required to construct the inner item classes used by every recording method.
     */
    private MLPdfDisplayListItems itemContext = new MLPdfDisplayListItems();

    /**
     * Message and name table filled once by the static initializer; slot 0 names the delegate
     * target and slots 1 to 6 are used in exceptions.
     */
    private static final String[] strings;

    /**
     * Wires the deferred stream to a ContentsDelegate bound to this writer, so the stream's bytes
     * are produced from the display list only at write time.
     */
    public PdfDisplayListWriter() {
        ContentsDelegate delegate = new ContentsDelegate(this, strings[0], ImageOutputStream.class);
        deferredStream = new PdfDeferredStream();
        deferredStream.setContentsDelegate(delegate);
    }


    /**
     * Writes the deferred stream as an indirect object; an IOException is not rethrown directly
     * but handed to PdfExceptions.exception.
     */
    @Override
    public void toStream(PdfReference reference, PdfDocumentWriter writer) {
        try {
            PdfObjectWriter.writeObject(deferredStream, reference, writer, new PdfProperty2(writer.getVersion(), 1, linePrecision, null, null));
        } catch (IOException ex) {
            PdfExceptions.exception(ex);
        }
    }

    /**
     * Order matters: precisions must be set before begin, and rip replays every item between begin
     * and end; reordering would emit unconfigured or unframed output.
     */
    public void internalToStream(ImageOutputStream stream) throws IOException {
        PdfContentStreamWriter writer = new PdfContentStreamWriter(stream);
        writer.setLinePrecision(linePrecision);
        writer.setFontPrecision(fontPrecision);
        writer.setMatrixPrecision(matrixPrecision);
        writer.setColorPrecision(colorPrecision);
        writer.begin();
        displayList.rip(writer);
        writer.end();
    }


    public final int getLinePrecision() {
        return linePrecision;
    }

    public final void setLinePrecision(int linePrecision) {
        this.linePrecision = linePrecision;
    }

    public final int getFontPrecision() {
        return fontPrecision;
    }

    public final void setFontPrecision(int fontPrecision) {
        this.fontPrecision = fontPrecision;
    }

    public final int getMatrixPrecision() {
        return matrixPrecision;
    }

    public final void setMatrixPrecision(int matrixPrecision) {
        this.matrixPrecision = matrixPrecision;
    }

    public final int getColorPrecision() {
        return colorPrecision;
    }

    public final void setColorPrecision(int colorPrecision) {
        this.colorPrecision = colorPrecision;
    }

    public final PdfDeferredStream getDeferredStream() {
        return deferredStream;
    }

    /**
     * True only when the top-level list holds no items.
     */
    public boolean isEmpty() {
        try {
            return displayList.size() == 0;
        } catch (PdfException ex) {
            throw ex;
        }
    }

    public void newPath() {
        displayList.add(itemContext.new MLPdfDLNewPath());
    }

    public void closePath() {
        displayList.add(itemContext.new MLPdfDLClosePath());
    }

    public void moveTo(double x, double y) {
        displayList.add(itemContext.new MLPdfDLMoveTo(x, y));
    }

    public void lineTo(double x, double y) {
        displayList.add(itemContext.new MLPdfDLLineTo(x, y));
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        displayList.add(itemContext.new MLPdfDLCurveTo(x1, y1, x2, y2, x3, y3));
    }

    /**
     * Shares the MLPdfDLCurveTo item with curveToNear; the trailing boolean (false here, true
     * there) is the only thing distinguishing the two shortened curve forms.
     */
    public void curveToFar(double x1, double y1, double x2, double y2) {
        displayList.add(itemContext.new MLPdfDLCurveTo(x1, y1, x2, y2, false));
    }

    public void curveToNear(double x2, double y2, double x3, double y3) {
        displayList.add(itemContext.new MLPdfDLCurveTo(x2, y2, x3, y3, true));
    }

    public void rectangle(double x, double y, double width, double height) {
        displayList.add(itemContext.new MLPdfDLRectangle(x, y, width, height));
    }

    /**
     * The poly flag is stored on the item unchanged and interpreted during rip.
     */
    public void stroke(boolean poly) {
        displayList.add(itemContext.new MLPdfDLStroke(poly));
    }


    public void fill(boolean evenOdd) {
        displayList.add(itemContext.new MLPdfDLFill(evenOdd));
    }

    public void fillStroke(boolean evenOdd, boolean poly) {
        displayList.add(itemContext.new MLPdfDLFillStroke(evenOdd, poly));
    }

    /**
     * Convenience form that always passes endPath as false.
     */
    public void clip(boolean evenOdd) {
        clip(evenOdd, false);
    }

    public void clip(boolean evenOdd, boolean endPath) {
        displayList.add(itemContext.new MLPdfDLClip(evenOdd, endPath));
    }

    public void gSave() {
        displayList.add(itemContext.new MLPdfDLGSave());
    }

    public void gRestore() {
        displayList.add(itemContext.new MLPdfDLGRestore());
    }

    public void transform(PdfTransform matrix) {
        displayList.add(itemContext.new MLPdfDLTransform(matrix));
    }

    public void scale(double factor) {
        displayList.add(itemContext.new MLPdfDLTransform(PdfTransform.scale(factor)));
    }

    public void scale(double xFactor, double yFactor) {
        displayList.add(itemContext.new MLPdfDLTransform(PdfTransform.scale(xFactor, yFactor)));
    }

    public void translate(double xTranslation, double yTranslation) {
        displayList.add(itemContext.new MLPdfDLTransform(PdfTransform.translate(xTranslation, yTranslation)));
    }

    public void rotateRadians(double angle) {
        displayList.add(itemContext.new MLPdfDLTransform(PdfTransform.rotate(angle)));
    }

    /**
     * Converts degrees to radians before recording; for example 90 becomes 90 * 2 *
     * 3.14159265368979 / 360, about 1.5708.
     */
    public void rotate(double angle) {
        double radians = angle * 2.0 * 3.14159265368979 / 360.0;
        rotateRadians(radians);
    }

    public void skew(double xSkew, double ySkew) {
        displayList.add(itemContext.new MLPdfDLTransform(PdfTransform.skew(xSkew, ySkew)));
    }


    public void setLineWidth(double width) {
        displayList.add(itemContext.new MLPdfDLSetLineWidth(width));
    }

    public void setLineCap(LineCap cap) {
        displayList.add(itemContext.new MLPdfDLSetLineCap(cap));
    }

    public void setLineJoin(LineJoin join) {
        displayList.add(itemContext.new MLPdfDLSetLineJoin(join));
    }

    public void setMiterLimit(double limit) {
        displayList.add(itemContext.new MLPdfDLSetMiterLimit(limit));
    }

    /**
     * The pattern array is passed straight into the item, so later changes to the caller's array
     * may show up at rip time.
     */
    public void setDashPattern(double[] pattern, int offset) {
        displayList.add(itemContext.new MLPdfDLSetDashPattern(pattern, offset));
    }

    public void setFlatness(double flatness) {
        displayList.add(itemContext.new MLPdfDLSetFlatness(flatness));
    }

    /**
     * Tries gray, then RGB, then CMYK, and forwards the first match to the matching numeric
     * overload with the fill (non-stroking) flag; any other PdfColor subtype raises a PdfException
     * naming its class.
     */
    public void setColor(PdfColor color) {
        PdfGrayColor gray = (PdfGrayColor) ReflectionCaster.as(color, PdfGrayColor.class);
        if (gray != null) {
            setColor(gray.getGray());
            return;
        }

        PdfRgbColor rgb = (PdfRgbColor) ReflectionCaster.as(color, PdfRgbColor.class);
        if (rgb != null) {
            setColor(rgb.getR(), rgb.getG(), rgb.getB());
            return;
        }

        PdfCmykColor cmyk = (PdfCmykColor) ReflectionCaster.as(color, PdfCmykColor.class);
        if (cmyk != null) {
            setColor(cmyk.getC(), cmyk.getM(), cmyk.getY(), cmyk.getK());
            return;
        }

        throw new PdfException(strings[2] + color.getClass().getName());
    }


    /**
     * All setColor overloads record items with the stroke flag false, while the setStrokeColor
     * family passes true.
     */
    public void setColor(double gray) {
        displayList.add(itemContext.new MLPdfDLSetGray(gray, false));
    }

    public void setColor(double r, double g, double b) {
        displayList.add(itemContext.new MLPdfDLSetColor(r, g, b, false));
    }

    public void setColor(Color col) {
        displayList.add(itemContext.new MLPdfDLSetColor(col, false));
    }

    public void setColor(double c, double m, double y, double k) {
        displayList.add(itemContext.new MLPdfDLSetCMYKColor(c, m, y, k, false));
    }

    public void setStrokeColor(double gray) {
        displayList.add(itemContext.new MLPdfDLSetGray(gray, true));
    }

    public void setStrokeColor(double r, double g, double b) {
        displayList.add(itemContext.new MLPdfDLSetColor(r, g, b, true));
    }

    /**
     * Same gray, RGB, CMYK dispatch as setColor, but routed to the stroking overloads.
     */
    public void setStrokeColor(PdfColor color) {

        PdfGrayColor gray = (PdfGrayColor) ReflectionCaster.as(color, PdfGrayColor.class);
        if (gray != null) {
            setStrokeColor(gray.getGray());
            return;
        }

        PdfRgbColor rgb = (PdfRgbColor) ReflectionCaster.as(color, PdfRgbColor.class);
        if (rgb != null) {
            setStrokeColor(rgb.getR(), rgb.getG(), rgb.getB());
            return;
        }

        PdfCmykColor cmyk = (PdfCmykColor) ReflectionCaster.as(color, PdfCmykColor.class);
        if (cmyk != null) {
            setStrokeColor(cmyk.getC(), cmyk.getM(), cmyk.getY(), cmyk.getK());
            return;
        }

        throw new PdfException(strings[3] + color.getClass().getName());

    }

    public void setStrokeColor(Color col) {
        displayList.add(itemContext.new MLPdfDLSetColor(col, true));
    }

    public void setStrokeColor(double c, double m, double y, double k) {
        displayList.add(itemContext.new MLPdfDLSetCMYKColor(c, m, y, k, true));
    }

    /**
     * Generic 1-, 3- or 4-component colors carry no color space of their own, so they rely on
     * whatever space a preceding setColorSpace established.
     */
    public void setStrokeColor4(double c1, double c2, double c3, double c4) {
        displayList.add(itemContext.new MLPdfDLSetGenericColor(c1, c2, c3, c4, true));
    }

    public void setStrokeColor3(double c1, double c2, double c3) {
        displayList.add(itemContext.new MLPdfDLSetGenericColor(c1, c2, c3, true));
    }

    public void setStrokeColor1(double c1) {
        displayList.add(itemContext.new MLPdfDLSetGenericColor(c1, true));
    }

    public void setColor4(double c1, double c2, double c3, double c4) {
        displayList.add(itemContext.new MLPdfDLSetGenericColor(c1, c2, c3, c4, false));
    }

    public void setColor3(double c1, double c2, double c3) {
        displayList.add(itemContext.new MLPdfDLSetGenericColor(c1, c2, c3, false));
    }

    public void setColor1(double c1) {
        displayList.add(itemContext.new MLPdfDLSetGenericColor(c1, false));
    }

    public void setColorSpace(ColorSpaceType colorSpace, boolean stroke) {
        displayList.add(itemContext.new MLPdfDLColorSpace(colorSpace, stroke));
    }

    /**
     * Named spaces are resolved only later, in collectColorSpaces, through the resource parser.
     */
    public void setColorSpace(String colorSpaceName, boolean stroke) {
        displayList.add(itemContext.new MLPdfDLColorSpace(colorSpaceName, stroke));
    }

    /**
     * Rejects nested text objects; the flag is set only after the item has been added.
     */
    public void beginText() {
        ensureNotInText();
        displayList.add(itemContext.new MLPdfDLBeginText());
        inText = true;
    }

    /**
     * Fails when no text object is open; otherwise closes it and clears the flag.
     */
    public void endText() {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLEndText());
        inText = false;
    }

    /**
     * This and every later text operator check that beginText was called first and throw
     * otherwise, before anything is appended.
     */
    public void setCharSpacing(double charSpacing) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLSetCharSpacing(charSpacing));
    }

    public void setWordSpacing(double wordSpacing) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLSetWordSpacing(wordSpacing));
    }

    public void textShowKern(PdfList list) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLTextShowKern(list));
    }

    public void setTextHorizontalScalePercentage(double scalePercent) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLSetTextHorizontalScalePercentage(scalePercent));
    }

    public void setTextLeading(double textLeading) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLSetTextLeading(textLeading));
    }

    public void setFont(String fontName, double fontSize) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLSetFont(fontName, fontSize));
    }

    public void setTextRenderingMode(TextRenderingMode mode) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLSetTextRenderingMode(mode));
    }

    public void setTextRise(double textRise) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLSetTextRise(textRise));
    }

    public void textNewLine(double xOffset, double yOffset) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLTextNewLine(xOffset, yOffset));
    }

    public void textNewLineAndLeading(double xOffset, double yOffset) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLTextNewLineAndLeading(xOffset, yOffset));
    }

    public void textTransform(PdfTransform transform) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLTextTransform(transform));

    }

    public void textNewLine() {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLTextNewLine());
    }

    public void textShow(String text) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLTextShow(text));
    }

    /**
     * Uses the two-argument MLPdfDLTextShow form with true, whereas textShow uses the
     * single-argument form.
     */
    public void textNewLineShow(String text) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLTextShow(text, true));
    }

    public void textNewLineShow(double xOffset, double yOffset, String text) {
        ensureInText();
        displayList.add(itemContext.new MLPdfDLTextNewLineShow(xOffset, yOffset, text));
    }

    public void xObject(String xObjectName) {
        displayList.add(itemContext.new MLPdfDLXObject(xObjectName));
    }

    public void BMC(String tag) {
        displayList.add(itemContext.new MLPdfDLBeginMarkedContent(tag));
    }

    public void EMC() {
        displayList.add(itemContext.new MLPdfDLEndMarkedContent());
    }

    /**
     * Appends another display list as one nested item; its contents are not checked against the
     * text state.
     */
    public void add(MLPdfDisplayList displayList) {
        this.displayList.add(displayList);
    }

    /**
     * Empties the list but leaves inText as it is, so a cleared writer that was inside a text
     * object still needs endText.
     */
    public void clear() {
        displayList.clear();
    }

    /**
     * Brackets the nested list with save and restore so graphics state changes inside it do not
     * carry over to later items.
     */
    public void addProtected(MLPdfDisplayList displayList) {
        gSave();
        add(displayList);
        gRestore();
    }


    /**
     * Guard used by every text operator; its message comes from slot 4.
     */
    private void ensureInText() {
        try {
            if (!inText) {
                throw new PdfException(strings[4]);
            }
        } catch (PdfException ex) {
            throw ex;
        }
    }

    private void ensureNotInText() {
        try {
            if (inText) {
                throw new PdfException(strings[1]);
            }
        } catch (PdfException ex) {
            throw ex;
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it affect what is written.
     */
    public final MLPdfDisplayList getDisplayList() {
        return displayList;
    }

    /**
     * Starts with DeviceGray as the initial space and replays the list onto a stack; the last
     * entry is the result. For example, gSave, setColorSpace RGB, gRestore leaves the stack as
     * DeviceGray, while a lone setColorSpace RGB yields DEVICE_RGB.
     */
    public Object currentColorSpace(PdfObjectParser resResolver, boolean stroke) {
        PdfList colorSpaces = new PdfList();
        colorSpaces.add(ColorSpaceType.DEVICE_GRAY);

        collectColorSpaces(resResolver, displayList, stroke, colorSpaces);

        return colorSpaces.get(colorSpaces.size() - 1);
    }


    /**
     * Named color spaces come back as dictionaries, not ColorSpaceType values, so they fail the
     * instanceof check and raise a PdfException.
     */
    public int currentColorSpaceComponentCount(PdfObjectParser resResolver, boolean stroke) {
        Object cs = currentColorSpace(resResolver, stroke);
        if (!(cs instanceof ColorSpaceType)) {
            throw new PdfException(strings[5]);
        }

        ColorSpaceType colorSpace = (ColorSpaceType) cs;
        // Gray, CalGray and Indexed count 1; RGB, ICC-based, CalRGB and Lab count 3; CMYK counts
        // 4; any other type raises IllegalArgumentException.
        switch (colorSpace) {
            case DEVICE_GRAY:
            case CAL_GRAY:
            case INDEXED:
                return 1;

            case DEVICE_RGB:
            case ICC_BASED:
            case CAL_RGB:
            case LAB:
                return 3;

            case DEVICE_CMYK:
                return 4;

            default:
                throw new IllegalArgumentException(strings[6]);
        }
    }

    /**
     * Save duplicates the top of the stack and restore pops it, mirroring graphics-state nesting;
     * only color space items whose stroke flag matches the request push anything.
     */
    private void collectColorSpaces(PdfObjectParser resResolver, MLPdfDisplayList displayList, boolean stroke, PdfList colorSpaces) {
        for (int i = 0; i < displayList.size(); i++) {
            DisplayListItem item = displayList.get(i);

            try {
                if (item instanceof MLPdfDisplayListItems.MLPdfDLGSave) {
                    colorSpaces.add(colorSpaces.get(colorSpaces.size() - 1));
                    continue;
                }
            } catch (PdfException ex) {
                throw ex;
            }

            try {
                if (item instanceof MLPdfDisplayListItems.MLPdfDLGRestore) {
                    colorSpaces.remove(colorSpaces.size() - 1);
                    continue;
                }
            } catch (PdfException ex) {
                throw ex;
            }


            if (item instanceof MLPdfDisplayListItems.MLPdfDLColorSpace) {
                MLPdfDisplayListItems.MLPdfDLColorSpace lmcs = (MLPdfDisplayListItems.MLPdfDLColorSpace) item;
                try {
                    if (lmcs.getStroked() == stroke) {
                        // A null name means the item carries a ColorSpaceType directly.
                        if (lmcs.getName() == null) {
                            colorSpaces.add(lmcs.getColorSpace());
                        } else {
                            // Looks up the named space in the color space resources; when the
                            // lookup does not yield a PdfDictionary2, nothing is pushed and the
                            // previous space stays current.
                            PdfDictionary2 csd = (PdfDictionary2) ReflectionCaster.as(resResolver.getResource(null, ResourceType.COLOR_SPACE, lmcs.getName()), PdfDictionary2.class);
                            if (csd != null) {
                                colorSpaces.add(csd);
                            }
                        }
                    }
                } catch (PdfException ex) {
                    throw ex;
                }
            } else {
                try {
                    // Nested lists share the same stack, so their saves, restores and color spaces
                    // affect the result as if they were inline.
                    if (item instanceof MLPdfDisplayList) {
                        collectColorSpaces(resResolver, (MLPdfDisplayList) item, stroke, colorSpaces);
                    }
                } catch (PdfException ex) {
                    throw ex;
                }
            }
        }
    }

    // decodes the string table: each character is XORed with a key that repeats every five characters
    static {

        // Seven slots, matching the highest index read elsewhere (6).
        String[] table = new String[7];
        int index = 0;
        String str = "PtTgHW{LVUjnRg[T"; /* "internalToStream" */
        // Starting at -1 sends the first pass to the default branch, which fills slot 0 and then
        // steps through keys 0 to 5 to fill slots 1 to 6 in order.
        int key = -1;

        doString:
        while (true) {
            char[] chars = str.toCharArray();
            int length = chars.length;
            int i = 0;
            while (i < length) {
                char mask;
                // The mask depends only on the character's position modulo 5; for example
                // positions 2 and 7 both use 32.
                switch (i % 5) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    default:
                        mask = 58;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            }

            // Interned so that equal decoded strings share one instance.
            str = String.copyValueOf(chars).intern();
            switch (key) {
                case 0:
                    table[index] = str;
                    str = "";
                    index = 2;
                    key = 1;
                    continue;
                case 1:
                    table[index] = str;
                    str = "";
                    index = 3;
                    key = 2;
                    continue;
                case 2:
                    table[index] = str;
                    str = "";
                    index = 4;
                    key = 3;
                    continue;
                case 3:
                    table[index] = str;
                    str = "";
                    index = 5;
                    key = 4;
                    continue;
                case 4:
                    table[index] = str;
                    str = "";
                    index = 6;
                    key = 5;
                    continue;
                case 5:
                    table[index] = str;
                    // Key 5 stores the last slot and leaves the outer loop, the only exit from it.
                    break doString;
                default:
                    table[index] = str;
                    str = "";
                    index = 1;
                    key = 0;
                    continue;
            }
        }
        // Published only after every slot has been assigned, so instance code never sees a partly
        // filled table.
        strings = table;

    }
}
