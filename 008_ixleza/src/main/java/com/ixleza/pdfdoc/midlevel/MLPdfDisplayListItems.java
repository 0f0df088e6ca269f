/*
 * Defines one display list entry for each content stream operator it supports. Each entry keeps
 * its operands in final fields from construction. On rip it calls the writer's operand methods in
 * PDF order and then operator with the operator name. The number method chosen (lineNumber,
 * fontNumber, colorNumber, integer, matrix) tells the writer the kind of operand, and
 * GraphicsStateRecorder stores them all alike. Every entry is an inner class, so it is built
 * through an instance of MLPdfDisplayListItems.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a display list, one class an operator; each writes its
 * operator with its operands.
 */
@AtalaInternal
public class MLPdfDisplayListItems {

	/**
	 * Writes n, which ends the current path without filling or stroking it.
	 */
	public class MLPdfDLNewPath implements DisplayListItem {

		public MLPdfDLNewPath() {
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.operator("n");
		}
	}

	/**
	 * Writes h, which closes the current subpath.
	 */
	public class MLPdfDLClosePath implements DisplayListItem {

		public MLPdfDLClosePath() {
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.operator("h");
		}
	}

	/**
	 * Writes x y m, which starts a new subpath at that point.
	 */
	public class MLPdfDLMoveTo implements DisplayListItem {
		private final double x;
		private final double y;

		public MLPdfDLMoveTo(double x, double y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.lineNumber(x);
			w.lineNumber(y);
			w.operator("m");
		}
	}

	/**
	 * Writes x y l, a straight segment from the current point.
	 */
	public class MLPdfDLLineTo implements DisplayListItem {
		private final double x;
		private final double y;

		public MLPdfDLLineTo(double x, double y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.lineNumber(x);
			w.lineNumber(y);
			w.operator("l");
		}
	}

	/**
	 * Writes x y width height re; the rectangle is added as a closed subpath.
	 */
	public class MLPdfDLRectangle implements DisplayListItem {
		private final double x;
		private final double y;
		private final double width;
		private final double height;

		public MLPdfDLRectangle(double x, double y, double width, double height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.lineNumber(x);
			w.lineNumber(y);
			w.lineNumber(width);
			w.lineNumber(height);
			w.operator("re");
		}
	}

	/**
	 * When poly is true it writes s, which closes and then strokes; otherwise it writes S.
	 */
	public class MLPdfDLStroke implements DisplayListItem {
		private final boolean poly;

		public MLPdfDLStroke(boolean poly) {
			this.poly = poly;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.operator(poly ? "s" : "S");
		}
	}

	/**
	 * Chooses the even-odd rule (f*) over nonzero winding (f).
	 */
	public class MLPdfDLFill implements DisplayListItem {
		private final boolean evenOdd;

		public MLPdfDLFill(boolean evenOdd) {
			this.evenOdd = evenOdd;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.operator(evenOdd ? "f*" : "f");
		}
	}

	public class MLPdfDLFillStroke implements DisplayListItem {
		private final boolean evenOdd;
		private final boolean poly;

		public MLPdfDLFillStroke(boolean evenOdd, boolean poly) {
			this.evenOdd = evenOdd;
			this.poly = poly;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// The operator name is built from two flags: poly picks b over B and evenOdd adds a
			// star, so (true, true) writes b* and (false, false) writes B.
			w.operator((poly ? "b" : "B") + (evenOdd ? "*" : ""));
		}
	}

	public class MLPdfDLClip implements DisplayListItem {
		private final boolean evenOdd;
		private final boolean endPath;

		public MLPdfDLClip(boolean evenOdd, boolean endPath) {
			this.evenOdd = evenOdd;
			this.endPath = endPath;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// W or W* only marks the path for clipping. With endPath set, n follows, so the path
			// is ended without painting.
			w.operator(evenOdd ? "W*" : "W");
			if (endPath)
				w.operator("n");
		}
	}

	/**
	 * Writes q. Each q needs a later Q, and GraphicsStateStack throws on a Q without a q.
	 */
	public class MLPdfDLGSave implements DisplayListItem {

		public MLPdfDLGSave() {
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.operator("q");
		}
	}

	public class MLPdfDLGRestore implements DisplayListItem {

		public MLPdfDLGRestore() {
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.operator("Q");
		}
	}

	/**
	 * Writes the matrix values then cm, which concatenates them onto the current transformation.
	 */
	public class MLPdfDLTransform implements DisplayListItem {
		private final PdfTransform matrix;

		public MLPdfDLTransform(PdfTransform matrix) {
			this.matrix = matrix;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.matrix(matrix);
			w.operator("cm");
		}
	}

	public class MLPdfDLSetLineWidth implements DisplayListItem {
		private final double width;

		public MLPdfDLSetLineWidth(double width) {
			this.width = width;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.lineNumber(width);
			w.operator("w");
		}
	}

	public class MLPdfDLSetLineCap implements DisplayListItem {
		private final LineCap cap;

		public MLPdfDLSetLineCap(LineCap cap) {
			this.cap = cap;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// The cap is written as its ordinal, so ROUND writes 1 J.
			w.integer(cap.value());
			w.operator("J");
		}
	}

	public class MLPdfDLSetLineJoin implements DisplayListItem {
		private final LineJoin join;

		public MLPdfDLSetLineJoin(LineJoin join) {
			this.join = join;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// Written through value(): MITER 0, ROUND 1, BEVEL 2.
			w.integer(join.value());
			w.operator("j");
		}
	}

	public class MLPdfDLSetMiterLimit implements DisplayListItem {
		private final double limit;

		public MLPdfDLSetMiterLimit(double limit) {
			this.limit = limit;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.lineNumber(limit);
			w.operator("M");
		}
	}

	public class MLPdfDLSetDashPattern implements DisplayListItem {
		private final double[] pattern;
		/**
		 * The phase is held as an int, so it is always written as a whole number.
		 */
		private final int offset;

		public MLPdfDLSetDashPattern(double[] pattern, int offset) {
			this.pattern = pattern;
			this.offset = offset;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// Copies the pattern into a list of Double for the writer's array method, passing true
			// as the dash flag; {3, 2} with offset 0 writes [3 2] 0 d.
			List<Object> items = new ArrayList<Object>();
			for (double d : pattern)
				items.add(d);
			w.array(items, true);
			w.integer(offset);
			w.operator("d");
		}
	}

	public class MLPdfDLSetFlatness implements DisplayListItem {
		private final double flatness;

		public MLPdfDLSetFlatness(double flatness) {
			this.flatness = flatness;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// Writes i, the flatness tolerance.
			w.lineNumber(flatness);
			w.operator("i");
		}
	}

	public class MLPdfDLSetGray implements DisplayListItem {
		private final double gray;
		private final boolean stroke;

		public MLPdfDLSetGray(double gray, boolean stroke) {
			this.gray = gray;
			this.stroke = stroke;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.colorNumber(gray);
			// stroke selects G for the stroking colour; otherwise g sets the fill colour.
			w.operator(stroke ? "G" : "g");
		}
	}

	public class MLPdfDLSetCMYKColor implements DisplayListItem {
		private final double c;
		private final double m;
		private final double y;
		private final double k;
		private final boolean stroke;

		public MLPdfDLSetCMYKColor(double c, double m, double y, double k, boolean stroke) {
			this.c = c;
			this.m = m;
			this.y = y;
			this.k = k;
			this.stroke = stroke;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.colorNumber(c);
			w.colorNumber(m);
			w.colorNumber(y);
			w.colorNumber(k);
			// The four components go out in c, m, y, k order before K or k.
			w.operator(stroke ? "K" : "k");
		}
	}

	public class MLPdfDLBeginText implements DisplayListItem {

		public MLPdfDLBeginText() {
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// Opens a text object; text operators belong between it and an MLPdfDLEndText.
			w.operator("BT");
		}
	}

	public class MLPdfDLEndText implements DisplayListItem {

		public MLPdfDLEndText() {
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.operator("ET");
		}
	}

	public class MLPdfDLSetCharSpacing implements DisplayListItem {
		private final double charSpacing;

		public MLPdfDLSetCharSpacing(double charSpacing) {
			this.charSpacing = charSpacing;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// Tc sets the spacing added after each character, written as a font number.
			w.fontNumber(charSpacing);
			w.operator("Tc");
		}
	}

	public class MLPdfDLSetWordSpacing implements DisplayListItem {
		private final double wordSpacing;

		public MLPdfDLSetWordSpacing(double wordSpacing) {
			this.wordSpacing = wordSpacing;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.fontNumber(wordSpacing);
			w.operator("Tw");
		}
	}

	public class MLPdfDLTextShowKern implements DisplayListItem {
		private final PdfList list;

		public MLPdfDLTextShowKern(PdfList list) {
			this.list = list;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// The whole list goes out as one array operand with the dash flag false, then TJ.
			w.array(list, false);
			w.operator("TJ");
		}
	}

	public class MLPdfDLSetTextHorizontalScalePercentage implements DisplayListItem {
		private final double scalePercent;

		public MLPdfDLSetTextHorizontalScalePercentage(double scalePercent) {
			this.scalePercent = scalePercent;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// Tz takes a percentage, so 100 leaves glyph widths unchanged.
			w.fontNumber(scalePercent);
			w.operator("Tz");
		}
	}

	public class MLPdfDLSetTextLeading implements DisplayListItem {
		private final double textLeading;

		public MLPdfDLSetTextLeading(double textLeading) {
			this.textLeading = textLeading;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.fontNumber(textLeading);
			// TL sets the leading that T*, the single quote and the double quote operators move
			// by.
			w.operator("TL");
		}
	}

	public class MLPdfDLSetFont implements DisplayListItem {
		private final String fontName;
		private final double fontSize;

		public MLPdfDLSetFont(String fontName, double fontSize) {
			this.fontName = fontName;
			this.fontSize = fontSize;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// The font resource name goes first as a name, then the size, as in F1 12 Tf.
			w.name(fontName);
			w.fontNumber(fontSize);
			w.operator("Tf");
		}
	}

	public class MLPdfDLSetTextRenderingMode implements DisplayListItem {
		private final TextRenderingMode mode;

		public MLPdfDLSetTextRenderingMode(TextRenderingMode mode) {
			this.mode = mode;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// The mode is written as the integer from value().
			w.integer(mode.value());
			w.operator("Tr");
		}
	}

	public class MLPdfDLSetTextRise implements DisplayListItem {
		private final double textRise;

		public MLPdfDLSetTextRise(double textRise) {
			this.textRise = textRise;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// Ts moves the baseline up or down by the given amount.
			w.fontNumber(textRise);
			w.operator("Ts");
		}
	}

	public class MLPdfDLTextNewLineAndLeading implements DisplayListItem {
		private final double xOffset;
		private final double yOffset;

		public MLPdfDLTextNewLineAndLeading(double xOffset, double yOffset) {
			this.xOffset = xOffset;
			this.yOffset = yOffset;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.lineNumber(xOffset);
			w.lineNumber(yOffset);
			// TD moves like Td and also sets the leading to minus yOffset.
			w.operator("TD");
		}
	}

	public class MLPdfDLTextTransform implements DisplayListItem {
		private final PdfTransform transform;

		public MLPdfDLTextTransform(PdfTransform transform) {
			this.transform = transform;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.matrix(transform);
			// Tm replaces the text matrix and the line matrix instead of concatenating, unlike cm.
			w.operator("Tm");
		}
	}

	public class MLPdfDLTextNewLineShow implements DisplayListItem {
		private final double xOffset;
		private final double yOffset;
		private final String text;

		public MLPdfDLTextNewLineShow(double xOffset, double yOffset, String text) {
			this.xOffset = xOffset;
			this.yOffset = yOffset;
			this.text = text;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.lineNumber(xOffset);
			w.lineNumber(yOffset);
			// Writes two operators, Td and then Tj, so a recorder sees a move followed by a show.
			w.operator("Td");
			w.string(text);
			w.operator("Tj");
		}
	}

	public class MLPdfDLXObject implements DisplayListItem {
		private final String name;

		public MLPdfDLXObject(String name) {
			this.name = name;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.name(name);
			// Paints the named XObject resource with Do.
			w.operator("Do");
		}
	}

	public class MLPdfDLBeginMarkedContent implements DisplayListItem {
		private final String tag;

		public MLPdfDLBeginMarkedContent(String tag) {
			this.tag = tag;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.name(tag);
			// Writes only the tag and BMC, so a later MLPdfDLEndMarkedContent must close it.
			w.operator("BMC");
		}
	}

	public class MLPdfDLEndMarkedContent implements DisplayListItem {

		public MLPdfDLEndMarkedContent() {
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.operator("EMC");
		}
	}

	public class MLPdfDLCurveTo implements DisplayListItem {
		private final double[] points;
		/**
		 * Keeps the coordinates and the operator together, so one rip loop serves c, v and y.
		 */
		private final String op;

		public MLPdfDLCurveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
			// Two control points, then the end point.
			points = new double[] { x1, y1, x2, y2, x3, y3 };
			op = "c";
		}

		/**
		 * A curve with one control point on an end point: the first (near,
		 * operator v) or the last (operator y).
		 */
		public MLPdfDLCurveTo(double xa, double ya, double xb, double yb, boolean near) {
			// The control point not lying on an end point, then the end point.
			points = new double[] { xa, ya, xb, yb };
			op = near ? "v" : "y";
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			for (double p : points)
				w.lineNumber(p);
			w.operator(op);
		}
	}

	public class MLPdfDLSetColor implements DisplayListItem {
		private final double r, g, b;
		private final boolean stroke;

		public MLPdfDLSetColor(double r, double g, double b, boolean stroke) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.stroke = stroke;
		}

		public MLPdfDLSetColor(Color color, boolean stroke) {
			// Scales 0–255 channels to 0–1; red 255, green 128 and blue 0 give 1.0, about 0.502
			// and 0.0.
			this(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0, stroke);
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			w.colorNumber(r);
			w.colorNumber(g);
			w.colorNumber(b);
			w.operator(stroke ? "RG" : "rg");
		}
	}

	/** A colour in the current colour space (operators sc and SC). */
	public class MLPdfDLSetGenericColor implements DisplayListItem {
		/**
		 * Holds one, three or four values, one per constructor; rip writes every one before SC or
		 * sc.
		 */
		private final double[] values;
		private final boolean stroke;

		public MLPdfDLSetGenericColor(double c1, double c2, double c3, double c4, boolean stroke) {
			this(new double[] { c1, c2, c3, c4 }, stroke);
		}

		public MLPdfDLSetGenericColor(double c1, double c2, double c3, boolean stroke) {
			this(new double[] { c1, c2, c3 }, stroke);
		}

		public MLPdfDLSetGenericColor(double c1, boolean stroke) {
			this(new double[] { c1 }, stroke);
		}

		/**
		 * Keeps the array as given, and each public constructor passes a new one.
		 */
		private MLPdfDLSetGenericColor(double[] values, boolean stroke) {
			this.values = values;
			this.stroke = stroke;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			for (double v : values)
				w.colorNumber(v);
			w.operator(stroke ? "SC" : "sc");
		}
	}

	/** The colour space, a family or the name of a colour space resource (operators cs and CS). */
	public class MLPdfDLColorSpace implements DisplayListItem {
		/**
		 * Exactly one of colorSpace and name is non-null, set by whichever constructor was used.
		 */
		private final ColorSpaceType colorSpace;
		private final String name;
		private final boolean stroked;

		public MLPdfDLColorSpace(ColorSpaceType colorSpace, boolean stroked) {
			this.colorSpace = colorSpace;
			this.name = null;
			this.stroked = stroked;
		}

		public MLPdfDLColorSpace(String name, boolean stroked) {
			this.colorSpace = null;
			this.name = name;
			this.stroked = stroked;
		}

		public final ColorSpaceType getColorSpace() {
			return colorSpace;
		}

		public final String getName() {
			return name;
		}

		public final boolean getStroked() {
			return stroked;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// The resource name is written when present; otherwise the family's nameString is
			// written.
			w.name(name != null ? name : colorSpace.nameString());
			w.operator(stroked ? "CS" : "cs");
		}
	}

	public class MLPdfDLTextNewLine implements DisplayListItem {
		/**
		 * A null offset selects T*, and two values select Td.
		 */
		private final double[] offset;

		/** Moves to the start of the next line (operator T*). */
		public MLPdfDLTextNewLine() {
			offset = null;
		}

		public MLPdfDLTextNewLine(double xOffset, double yOffset) {
			offset = new double[] { xOffset, yOffset };
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			if (offset == null) {
				w.operator("T*");
				return;
			}
			w.lineNumber(offset[0]);
			w.lineNumber(offset[1]);
			w.operator("Td");
		}
	}

	public class MLPdfDLTextShow implements DisplayListItem {
		private final String text;
		private final boolean newLine;

		public MLPdfDLTextShow(String text) {
			this(text, false);
		}

		/** @param newLine true to move to the next line first (operator '). */
		public MLPdfDLTextShow(String text, boolean newLine) {
			this.text = text;
			this.newLine = newLine;
		}

		@Override
		public void rip(PdfContentStreamWriter w) throws IOException {
			// The text goes to the writer's string method as given, and the operator follows.
			w.string(text);
			w.operator(newLine ? "'" : "Tj");
		}
	}
}
