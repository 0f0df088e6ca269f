/*
 * Declares the calls a content stream reader makes, one per operator: path building and painting,
 * clipping, graphics state save and restore, line style, colour and colour space, text state and
 * showing, XObjects and marked content, plus two lookups of named resources through a
 * PdfFormInterface. Coordinates, widths and colour components arrive as doubles.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

/**
 * Receives the operators of a content stream, one call an operator, and
 * looks up the resources they name.
 */
@AtalaInternal
public interface ContentStreamHandler {
	void begin();
	void newPath();
	void closePath();
	void moveTo(double x, double y);
	void lineTo(double x, double y);
	void curveTo(double x1, double y1, double x2, double y2, double x3, double y3);
	/**
	 * Both short curve forms take two points, one control point fewer than curveTo.
	 */
	void curveToFar(double x2, double y2, double x3, double y3);
	void curveToNear(double x1, double y1, double x3, double y3);
	void rectangle(double x, double y, double width, double height);
	void stroke(boolean forceClosePath);
	void fill(boolean evenOdd);
	void fillStroke(boolean forceClosePath, boolean evenOdd);
	void clip(boolean evenOdd, boolean isTextClip);
	void gSave();
	void gRestore();
	void transform(PdfTransform transform);
	void setLineWidth(double lineWidth);
	void setLineCap(LineCap lineCap);
	void setLineJoin(LineJoin lineJoin);
	void setMiterLimit(double miterLimit);
	/**
	 * The phase is an int, as in DashPattern.
	 */
	void setDashPattern(double[] dashArray, int dashPhase);
	void setFlatness(double flatness);
	/**
	 * The overloads take one, three or four components, gray, RGB or CMYK by their parameter
	 * names.
	 */
	void setColor(double gray);
	void setColor(double r, double g, double b);
	void setColor(double c, double m, double y, double k);
	void setColor1(double gray);
	void setColor3(double r, double g, double b);
	void setColor4(double c, double m, double y, double k);
	void setStrokeColor(double gray);
	void setStrokeColor(double r, double g, double b);
	void setStrokeColor(double c, double m, double y, double k);
	void setStrokeColor1(double gray);
	void setStrokeColor3(double r, double g, double b);
	void setStrokeColor4(double c, double m, double y, double k);
	/**
	 * Takes a family; the String form takes a name, which ColorSpaceUtil.getColorSpaceType maps to
	 * a family, or to NONE for any other name.
	 */
	void setColorSpace(ColorSpaceType csKind, boolean fromStroke);
	void setColorSpace(String colorSpaceName, boolean fromStroke);
	void beginText();
	void endText();
	void setCharSpacing(double charSpacing);
	void setWordSpacing(double wordSpacing);
	void setTextHorizontalScalePercentage(double horizontalScalePercentage);
	void setTextLeading(double textLeading);
	void setFont(String fontName, double fontSize);
	void setTextRenderingMode(TextRenderingMode mode);
	void setTextRise(double textRise);
	void textNewLine(double tx, double ty);
	void textNewLineAndLeading(double tx, double ty);
	void textTransform(PdfTransform tm);
	void textNewLine();
	void textShow(String text);
	void textNewLineShow(String text);
	void textNewLineShow(double wordSpace, double charSpace, String text);
	void textShowKern(PdfList mList);
	void xObject(String name);
	void end();
	void BMC(String tag);
	void EMC();
	/**
	 * DefaultResourceProvider returns null from both of its lookups, for content without
	 * resources.
	 */
	PdfDictionary2 getResource(PdfFormInterface resourceProvider, ResourceType type, String name);
	Object getResourceClass(PdfFormInterface resourceProvider, ResourceType type);
}
