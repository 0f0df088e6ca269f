/*
 * Tracks the graphics state while a content stream is read: the matrix, path, line style, colours
 * and colour spaces, text state, and a stack of open marked-content tags. Getters return the live
 * objects, so callers change them in place. Line style values have setters only. The copy
 * constructor builds new holder objects from the other state's parts instead of sharing them,
 * except for the text matrices noted below.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.color.ColorValue;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The graphics state that the operators of a content stream set, read back:
 * matrix, path, line style, colours and their colour spaces, text state and
 * marked content. Starts with the PDF defaults.
 */
@AtalaInternal
public class GraphicsState {
	private PdfTransform ctm = PdfTransform.identity();
	private PdfPath2 currentPath = new PdfPath2();
	/**
	 * Line width 1, butt caps, miter joins and a miter limit of 10; flatness starts at 0.
	 */
	private double lineWidth = 1;
	private LineCap lineCap = LineCap.BUTT;
	private LineJoin lineJoin = LineJoin.MITER;
	private double miterLimit = 10;
	private double flatness;
	private DashPattern dashPattern = new DashPattern();
	private PdfColorSpace fillColorSpace = new PdfColorSpace();
	private PdfColorSpace strokeColorSpace = new PdfColorSpace();
	/**
	 * Both colours start as a single DeviceGray component of 0.
	 */
	private ColorValue fillColor = new ColorValue(ColorSpaceType.DEVICE_GRAY, null, new double[] { 0 });
	private ColorValue strokeColor = new ColorValue(ColorSpaceType.DEVICE_GRAY, null, new double[] { 0 });
	private TextState textState = new TextState();
	/**
	 * Open marked-content tags as strings; the copy gets a new deque, so pushes and pops on the
	 * copy leave the source alone.
	 */
	private Deque<String> markedContent = new ArrayDeque<String>();

	public GraphicsState() {
	}

	public GraphicsState(GraphicsState other) {
		// The matrix is rebuilt from its values instead of being shared.
		ctm = new PdfTransform(other.ctm.getMatrix());
		currentPath = new PdfPath2(other.currentPath);
		lineWidth = other.lineWidth;
		lineCap = other.lineCap;
		lineJoin = other.lineJoin;
		miterLimit = other.miterLimit;
		flatness = other.flatness;
		dashPattern = new DashPattern(other.dashPattern);
		// The two PdfColorSpace holders belong to this object and come from the field
		// initializers; only their colour space is taken from other.
		fillColorSpace.setColorSpace(other.fillColorSpace.getColorSpace());
		strokeColorSpace.setColorSpace(other.strokeColorSpace.getColorSpace());
		fillColor = new ColorValue(other.fillColor);
		strokeColor = new ColorValue(other.strokeColor);
		textState = new TextState(other.textState);
		markedContent = new ArrayDeque<String>(other.markedContent);
	}

	public final PdfTransform getCtm() {
		return ctm;
	}

	public final PdfPath2 getCurrentPath() {
		return currentPath;
	}

	public final void setLineWidth(double value) {
		lineWidth = value;
	}

	public final void setLineCap(LineCap value) {
		lineCap = value;
	}

	public final void setLineJoin(LineJoin value) {
		lineJoin = value;
	}

	public final void setMiterLimit(double value) {
		miterLimit = value;
	}

	public final void setFlatness(double value) {
		flatness = value;
	}

	public final DashPattern getDashPattern() {
		return dashPattern;
	}

	public final PdfColorSpace getFillColorSpace() {
		return fillColorSpace;
	}

	public final PdfColorSpace getStrokeColorSpace() {
		return strokeColorSpace;
	}

	public final ColorValue getFillColor() {
		return fillColor;
	}

	public final ColorValue getStrokeColor() {
		return strokeColor;
	}

	public final TextState getTextState() {
		return textState;
	}

	public final Deque<String> getMarkedContent() {
		return markedContent;
	}

	/**
	 * The text state: text and line matrices, spacing, scaling, leading,
	 * font and size, rendering mode and rise.
	 */
	public static class TextState {
		/**
		 * Text matrix, line matrix and rendering matrix all start as identity.
		 */
		private PdfTransform tm = PdfTransform.identity();
		private PdfTransform tlm = PdfTransform.identity();
		private PdfTransform trm = PdfTransform.identity();
		private double tc;
		private double tw;
		/**
		 * Horizontal scaling is a percentage, so 100 means unscaled. Spacing, leading, size and
		 * rise start at 0, and the font name starts null.
		 */
		private double th = 100;
		private double tl;
		private PdfName2 tf;
		private double tfs;
		private TextRenderingMode tMode = TextRenderingMode.FILL;
		private double tRise;

		public TextState() {
		}

		public TextState(TextState other) {
			// The three matrices are assigned, not rebuilt the way the outer copy rebuilds the
			// ctm, so both text states hold the same PdfTransform objects until a setter replaces
			// one.
			tm = other.tm;
			tlm = other.tlm;
			trm = other.trm;
			tc = other.tc;
			tw = other.tw;
			th = other.th;
			tl = other.tl;
			tf = other.tf;
			tfs = other.tfs;
			tMode = other.tMode;
			tRise = other.tRise;
		}

		public final PdfTransform getTm() {
			return tm;
		}

		public final void setTm(PdfTransform value) {
			tm = value;
		}

		public final PdfTransform getTlm() {
			return tlm;
		}

		public final void setTlm(PdfTransform value) {
			tlm = value;
		}

		public final void setTrm(PdfTransform value) {
			trm = value;
		}

		public final double getTc() {
			return tc;
		}

		public final void setTc(double value) {
			tc = value;
		}

		public final double getTw() {
			return tw;
		}

		public final void setTw(double value) {
			tw = value;
		}

		public final double getTh() {
			return th;
		}

		public final void setTh(double value) {
			th = value;
		}

		public final double getTl() {
			return tl;
		}

		public final void setTl(double value) {
			tl = value;
		}

		public final PdfName2 getTf() {
			return tf;
		}

		public final void setTf(PdfName2 value) {
			tf = value;
		}

		public final double getTfs() {
			return tfs;
		}

		public final void setTfs(double value) {
			tfs = value;
		}

		public final TextRenderingMode getTMode() {
			return tMode;
		}

		public final void setTMode(TextRenderingMode value) {
			tMode = value;
		}

		public final double getTRise() {
			return tRise;
		}

		public final void setTRise(double value) {
			tRise = value;
		}
	}
}
