/*
 * Records the effect of PDF content-stream operators on a GraphicsStateStack without drawing
 * anything. Path operators build the top state's current path, and each coordinate is mapped
 * through the current CTM first, so stored points are already in device space. State operators set
 * line, dash, color, text and marked-content fields on the top state, and gSave/gRestore push and
 * pop that state. Painting, clipping, text-showing and XObject callbacks have empty bodies; stroke
 * and fillStroke only close the path when asked. Resource lookups go through the PdfFormInterface
 * passed to the constructor.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class ContentStreamRecorder implements ContentStreamHandler
{
	private PdfFormInterface resourceProvider;
	private GraphicsStateStack graphicsState;
	/**
	 * Counts beginText calls not yet matched by endText. getIsInText reports whether it is above
	 * zero, and endText refuses to take it below zero.
	 */
	private int textDepth = 0;

	public ContentStreamRecorder(PdfFormInterface resourceProvider)
	{
		// The provider is stored and later handed out by getResourceProvider for resource lookups,
		// so it is rejected here rather than failing at first use.
		if ( resourceProvider == null )
			throw new IllegalArgumentException();

		this.resourceProvider = resourceProvider;
		graphicsState = new GraphicsStateStack();
	}

	public ContentStreamRecorder()
	{
		this(new DefaultResourceProvider());
	}

	@Override
	public void begin()
	{
	}

	@Override
	public void newPath()
	{
		// Points are stored already transformed, so a later change to the CTM does not move
		// segments that were already added.
		graphicsState.getCurrent().getCurrentPath().initialize();
	}

	@Override
	public void closePath()
	{
		graphicsState.getCurrent().getCurrentPath().closePath();
	}

	@Override
	public void moveTo(double x, double y)
	{
		// transform(x, y) maps the point through the top state's CTM. For example, a CTM that only
		// translates by (10, 20) turns moveTo(1, 1) into a stored point (11, 21).
		graphicsState.getCurrent().getCurrentPath().moveTo(transform(x, y));
	}

	@Override
	public void lineTo(double x, double y)
	{
		graphicsState.getCurrent().getCurrentPath().lineTo(transform(x, y));
	}

	@Override
	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		graphicsState.getCurrent().getCurrentPath().curveTo(transform(x1, y1), transform(x2, y2), transform(x3, y3));
	}

	@Override
	public void curveToFar(double x2, double y2, double x3, double y3)
	{
		// The current point becomes the first control point. Without one, that control point is
		// undefined, so the operator is rejected with a PdfException.
		if (graphicsState.getCurrent().getCurrentPath().getCurrentPoint() == null)
			throw new PdfException(strings[2]);

		// The current point is already in device space, so unlike p2 and p3 it is not transformed
		// again.
		PdfPoint p1 = graphicsState.getCurrent().getCurrentPath().getCurrentPoint();
		PdfPoint p2 = transform(x2, y2);
		PdfPoint p3 = transform(x3, y3);

		graphicsState.getCurrent().getCurrentPath().curveTo(p1, p2, p3);
	}

	@Override
	public void curveToNear(double x1, double y1, double x3, double y3)
	{
		PdfPoint p1 = transform(x1, y1);
		PdfPoint p3 = transform(x3, y3);

		graphicsState.getCurrent().getCurrentPath().curveTo(p1, p3, p3);
	}

	@Override
	public void rectangle(double x, double y, double width, double height)
	{
		// Corners are traced from (x, y) up, across, down, then closed. For example, x=0, y=0,
		// width=2, height=1 gives (0,0), (0,1), (2,1), (2,0), and each corner goes through the
		// CTM.
		graphicsState.getCurrent().getCurrentPath().moveTo(transform(x, y));
		graphicsState.getCurrent().getCurrentPath().lineTo(transform(x, y + height));
		graphicsState.getCurrent().getCurrentPath().lineTo(transform(x + width, y + height));
		graphicsState.getCurrent().getCurrentPath().lineTo(transform(x + width, y));
		graphicsState.getCurrent().getCurrentPath().closePath();
	}

	@Override
	public void stroke(boolean forceClosePath)
	{
		// Only the optional close is recorded; the path is neither painted nor cleared here.
		if (forceClosePath)
			graphicsState.getCurrent().getCurrentPath().closePath();
	}

	@Override
	public void fill(boolean evenOdd)
	{
	}

	@Override
	public void fillStroke(boolean forceClosePath, boolean evenOdd)
	{
		if (forceClosePath)
			graphicsState.getCurrent().getCurrentPath().closePath();
	}

	@Override
	public void clip(boolean evenOdd, boolean isTextClip)
	{
	}

	@Override
	public void gSave()
	{
		graphicsState.gSave();
	}

	@Override
	public void gRestore()
	{
		graphicsState.gRestore();
	}

	@Override
	public void transform(PdfTransform transform)
	{
		// The matrix is combined into the top state's CTM. It therefore affects every later
		// coordinate until a gRestore brings back the saved state.
		graphicsState.getCurrent().getCtm().concat(transform);
	}

	public PdfPoint transform(PdfPoint p)
	{
		return graphicsState.getCurrent().getCtm().transform(p);
	}

	public PdfPoint transform(double x, double y)
	{
		return graphicsState.getCurrent().getCtm().transform(new PdfPoint(x, y));
	}

	@Override
	public void setLineWidth(double lineWidth)
	{
		graphicsState.getCurrent().setLineWidth(lineWidth);
	}

	@Override
	public void setLineCap(LineCap lineCap)
	{
		graphicsState.getCurrent().setLineCap(lineCap);
	}

	@Override
	public void setLineJoin(LineJoin lineJoin)
	{
		graphicsState.getCurrent().setLineJoin(lineJoin);
	}

	@Override
	public void setMiterLimit(double miterLimit)
	{
		graphicsState.getCurrent().setMiterLimit(miterLimit);
	}

	@Override
	public void setDashPattern(double[] dashArray, int dashPhase)
	{
		DashPattern dashPattern = graphicsState.getCurrent().getDashPattern();
		// The old dashes are cleared first so the new array replaces them rather than appending.
		// An empty array leaves the list empty.
		dashPattern.getDashes().clear();
		for (double d : dashArray)
			dashPattern.getDashes().add(d);

		dashPattern.setPhase(dashPhase);
	}

	@Override
	public void setFlatness(double flatness)
	{
		graphicsState.getCurrent().setFlatness(flatness);
	}

	@Override
	public void setColor(double gray)
	{
		// These forms also switch the fill color space to match the component count. setColor1/3/4
		// below change only the components and keep whatever space is current.
		graphicsState.getCurrent().getFillColorSpace().setColorSpace(ColorSpaceType.DEVICE_GRAY);
		graphicsState.getCurrent().getFillColor().setColorComponents(gray);
	}

	@Override
	public void setColor(double r, double g, double b)
	{
		graphicsState.getCurrent().getFillColorSpace().setColorSpace(ColorSpaceType.DEVICE_RGB);
		graphicsState.getCurrent().getFillColor().setColorComponents(r, g, b);
	}

	@Override
	public void setColor(double c, double m, double y, double k)
	{
		graphicsState.getCurrent().getFillColorSpace().setColorSpace(ColorSpaceType.DEVICE_CMYK);
		graphicsState.getCurrent().getFillColor().setColorComponents(c, m, y, k);
	}

	@Override
	public void setColor1(double gray)
	{
		graphicsState.getCurrent().getFillColor().setColorComponents(gray);
	}

	@Override
	public void setColor3(double r, double g, double b)
	{
		graphicsState.getCurrent().getFillColor().setColorComponents(r, g, b);
	}

	@Override
	public void setColor4(double c, double m, double y, double k)
	{
		graphicsState.getCurrent().getFillColor().setColorComponents(c, m, y, k);
	}

	@Override
	public void setStrokeColor(double gray)
	{
		graphicsState.getCurrent().getStrokeColorSpace().setColorSpace(ColorSpaceType.DEVICE_GRAY);
		graphicsState.getCurrent().getStrokeColor().setColorComponents(gray);
	}

	@Override
	public void setStrokeColor(double r, double g, double b)
	{
		graphicsState.getCurrent().getStrokeColorSpace().setColorSpace(ColorSpaceType.DEVICE_RGB);
		graphicsState.getCurrent().getStrokeColor().setColorComponents(r, g, b);
	}

	@Override
	public void setStrokeColor(double c, double m, double y, double k)
	{
		graphicsState.getCurrent().getStrokeColorSpace().setColorSpace(ColorSpaceType.DEVICE_CMYK);
		graphicsState.getCurrent().getStrokeColor().setColorComponents(c, m, y, k);
	}

	@Override
	public void setStrokeColor1(double gray)
	{
		graphicsState.getCurrent().getStrokeColor().setColorComponents(gray);
	}

	@Override
	public void setStrokeColor3(double r, double g, double b)
	{
		graphicsState.getCurrent().getStrokeColor().setColorComponents(r, g, b);
	}

	@Override
	public void setStrokeColor4(double c, double m, double y, double k)
	{
		graphicsState.getCurrent().getStrokeColor().setColorComponents(c, m, y, k);
	}


	@Override
	public void setColorSpace( ColorSpaceType csKind, boolean fromStroke)
	{
		// fromStroke picks whether the stroke or the fill color space is changed; the other is
		// left as it was.
		if (fromStroke)
			graphicsState.getCurrent().getStrokeColorSpace().setColorSpace(csKind);
		else
			graphicsState.getCurrent().getFillColorSpace().setColorSpace(csKind);
	}

	@Override
	public void setColorSpace( String colorSpaceName, boolean fromStroke)
	{
		PdfDictionary2 res = getResource(getResourceProvider(), ResourceType.COLOR_SPACE, colorSpaceName);
		if (res != null)
		{
			Object colorSpace = null;
		}
		throw new PdfException(strings[1]);
	}

	@Override
	public void beginText()
	{
		// The text matrix, line matrix and rendering matrix are reset to identity on every
		// beginText, including a nested one.
		textDepth++;
		graphicsState.getCurrent().getTextState().setTm(PdfTransform.identity());
		graphicsState.getCurrent().getTextState().setTlm(PdfTransform.identity());
		graphicsState.getCurrent().getTextState().setTrm(PdfTransform.identity());
	}

	@Override
	public void endText()
	{
		// An endText with no open beginText is an error rather than being ignored.
		if (textDepth <= 0)
			throw new PdfException(strings[0]);

		textDepth--;
	}

	public boolean getIsInText()
	{
		return textDepth > 0;
	}

	@Override
	public void setCharSpacing(double charSpacing)
	{
		graphicsState.getCurrent().getTextState().setTc(charSpacing);
	}

	@Override
	public void setWordSpacing(double wordSpacing)
	{
		graphicsState.getCurrent().getTextState().setTw(wordSpacing);
	}

	@Override
	public void setTextHorizontalScalePercentage(double horizontalScalePercentage)
	{
		graphicsState.getCurrent().getTextState().setTh(horizontalScalePercentage);
	}

	@Override
	public void setTextLeading(double textLeading)
	{
		graphicsState.getCurrent().getTextState().setTl(textLeading);
	}

	@Override
	public void setFont(String fontName, double fontSize)
	{
		PdfName2 font = PdfName2.fromString(fontName);
		graphicsState.getCurrent().getTextState().setTf(font);
		graphicsState.getCurrent().getTextState().setTfs(fontSize);
	}

	@Override
	public void setTextRenderingMode(TextRenderingMode mode)
	{
		graphicsState.getCurrent().getTextState().setTMode(mode);
	}

	@Override
	public void setTextRise(double textRise)
	{
		graphicsState.getCurrent().getTextState().setTRise(textRise);
	}

	@Override
	public void textNewLine(double tx, double ty)
	{
		// The new line matrix is translate(tx, ty) combined with the current line matrix.
		// textTransform then stores it as both Tlm and Tm.
		PdfTransform tlm = PdfTransform.translate(tx, ty);
		tlm.concat(graphicsState.getCurrent().getTextState().getTlm());
		textTransform(tlm);
	}

	@Override
	public void textNewLineAndLeading(double tx, double ty)
	{
		// Leading is stored as -ty. For example, ty = -14 gives a leading of 14, which a later
		// textNewLine() turns back into a move of (0, -14).
		graphicsState.getCurrent().getTextState().setTl(-ty);
		textNewLine(tx, ty);
	}

	@Override
	public void textTransform(PdfTransform tm)
	{
		graphicsState.getCurrent().getTextState().setTlm(tm);
		// Tm gets its own PdfTransform built from the matrix, so later changes to Tm leave the
		// stored line matrix alone.
		graphicsState.getCurrent().getTextState().setTm(new PdfTransform(tm.getMatrix()));
	}

	@Override
	public void textNewLine()
	{
		// Moves down by the current leading. With Tl = 12 this is textNewLine(0, -12).
		textNewLine(0, -graphicsState.getCurrent().getTextState().getTl());
	}

	@Override
	public void textShow(String text)
	{
	}

	@Override
	public void textNewLineShow(String text)
	{
	}

	@Override
	public void textNewLineShow(double wordSpace, double charSpace, String text)
	{
	}

	@Override
	public void textShowKern(PdfList mList)
	{
	}

	@Override
	public void xObject(String name)
	{
	}

	@Override
	public void end()
	{
	}

	@Override
	public void BMC(String tag)
	{
		// Tags are pushed on the top state's marked-content stack, and EMC pops the most recent
		// one.
		graphicsState.getCurrent().getMarkedContent().push(tag);
	}

	@Override
	public void EMC()
	{
		graphicsState.getCurrent().getMarkedContent().pop();
	}

	@Override
	public PdfDictionary2 getResource(PdfFormInterface resourceProvider, ResourceType type, String name)
	{
		// The lookup uses the provider given as an argument, which may differ from the one held in
		// the field.
		PdfDictionary2 r = (PdfDictionary2)ReflectionCaster.as(resourceProvider.getResource(type, name), PdfDictionary2.class);
		return r;
	}

	@Override
	public Object getResourceClass(PdfFormInterface resourceProvider, ResourceType type)
	{
		Object r = resourceProvider.getResourceClass(type);
		return r;
	}

	public final PdfFormInterface getResourceProvider()
	{
		return resourceProvider;
	}

	public final GraphicsStateStack getGS()
	{
		return graphicsState;
	}
	/**
	 * The messages are indexed by use: [0] is endText with no open text object, [1] is
	 * setColorSpace by name, and [2] is curveToFar with no current point.
	 */
	private static final String[] strings;
	static
	{
		String[] strs = new String[3];
		strs[0] = unmask("");
		strs[1] = unmask("");
		strs[2] = unmask("");
		strings = strs;
	}

	// Reverses the XOR masking of the string constants.
	private static String unmask(String masked)
	{
		// Each character is XORed with a key that repeats every five positions, chosen by i % 5
		// from 60, 47, 21, 116 and 16.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 60;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
