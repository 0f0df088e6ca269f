/*
 * Records a vector path as an ordered list of path operations, built by chained moveTo, lineTo,
 * curveTo and close calls that each append one operation and return the same path. drawShape
 * replays the whole list onto the page's drawing surface. ShapeUtilities then picks clip, stroke
 * or fill from the shape's colors, clip, style and fill method. getBounds folds the points of
 * every operation except close into one box. The operations list is mutable shared state: the
 * getter hands out the live list, and the copy constructor gives the new path its own list holding
 * the same operation objects.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class PdfPath. A real path.
 */

public class PdfPath extends PdfBaseShape
{
	/**
	 * Instantiates a new instruction path.
	 * 
	 * @param outlineColor
	 *            Color of the outline.
	 * @param outlineWidth
	 *            Width of the outline.
	 * @param fillColor
	 *            Color of the fill.
	 */
	public PdfPath(PdfColor outlineColor, double outlineWidth,
			PdfColor fillColor)
	{
		super(outlineColor, outlineWidth, fillColor);
		// The list must exist before any builder call, because moveTo, lineTo, curveTo and close
		// append through getPathOperations and would throw NullPointerException on a null list.
		this.setPathOperations(new ArrayList<PdfPathOperation>());
		// The color-based constructors start with even-odd filling, so overlapping subpaths leave
		// holes unless the caller switches to another fill method.
		this.setFillMethod(PdfFillMethod.EVEN_ODD);
	}

	/**
	 * Instantiates a new unfilled instruction path.
	 * 
	 * @param outlineColor
	 *            Color of the outline.
	 * @param outlineWidth
	 *            Width of the outline.
	 */
	public PdfPath(PdfColor outlineColor, double outlineWidth)
	{
		super(outlineColor, outlineWidth);
		this.setPathOperations(new ArrayList<PdfPathOperation>());
		this.setFillMethod(PdfFillMethod.EVEN_ODD);
	}

	/**
	 * Instantiates a new instruction path, treated as outline only.
	 * 
	 * @param outlineColor
	 *            Color of the outline.
	 */
	public PdfPath(PdfColor outlineColor)
	{
		super(outlineColor);
		this.setPathOperations(new ArrayList<PdfPathOperation>());
		this.setFillMethod(PdfFillMethod.EVEN_ODD);
	}

	/**
	 * Instantiates a new instruction path from an existing shape.
	 * 
	 * @param instructionPath
	 *            The shape whose base properties are copied.
	 */
	public PdfPath(PdfBaseShape instructionPath)
	{
		// The outline width is read from the source shape's style, not from a separate width
		// field.
		super(instructionPath.getOutlineColor(), instructionPath.getStyle()
				.getWidth(), instructionPath.getFillColor());
		this.setPathOperations(new ArrayList<PdfPathOperation>());
		// This constructor does not set the fill method itself; it keeps whatever the
		// base-property copy leaves.
		instructionPath.copyBaseShapePropertiesTo(this, false);
	}

	/**
	 * Instantiates a new path from an existing one.
	 * 
	 * @param instructionPath
	 *            The path to duplicate.
	 */
	public PdfPath(PdfPath instructionPath)
	{
		super(instructionPath);

		// The copy gets a new list, so appending to either path afterwards does not change the
		// other. The operation objects themselves are shared.
		this.pathOperations = new ArrayList<PdfPathOperation>();
		this.pathOperations.addAll(instructionPath.pathOperations);

		this.fillMethod = instructionPath.fillMethod;
	}

	public PdfPath()
	{
		// The default constructor delegates to the outline-only constructor with a gray level of
		// 0, so it starts with no operations and even-odd filling.
		this(PdfColorFactory.fromGray(0));
	}

	/** The path operations. */
	private ArrayList<PdfPathOperation> pathOperations;

	/**
	 * Gets the path operations.
	 * 
	 * @return the path operations
	 */
	public final ArrayList<PdfPathOperation> getPathOperations()
	{
		// This returns the live list, not a copy. Anything added or removed through it changes
		// what drawShape and getBounds see.
		return pathOperations;
	}

	/**
	 * Sets the path operations.
	 * 
	 * @param value
	 *            A list of path operations.
	 */
	@AtalaInternal
	public final void setPathOperations(ArrayList<PdfPathOperation> value)
	{
		// There is no null check here. Passing null makes every later builder call, drawShape and
		// getBounds fail.
		pathOperations = value;
	}

	private PdfFillMethod fillMethod;

	/**
	 * Gets the method used to fill the outline (if the outline is filled).
	 */
	public final PdfFillMethod getFillMethod()
	{
		return fillMethod;
	}

	/**
	 * Sets the method used to fill the outline (if the outline is filled).
	 */
	public final void setFillMethod(final PdfFillMethod value)
	{
		fillMethod = value;
	}

	public PdfPath moveTo(PdfPoint point)
	{
		// The null check runs before anything is appended, so a rejected call leaves the operation
		// list unchanged.
		if (point == null)
		{
			throw new IllegalArgumentException(messages[3]);
		}
		this.getPathOperations().add(PdfPathOperation.moveTo(point));
		return this;
	}

	public PdfPath moveTo(double x, double y)
	{
		// Wraps the coordinates in a new point, so the null check in moveTo(PdfPoint) can never
		// trigger from this overload.
		return this.moveTo(new PdfPoint(x, y));
	}

	public PdfPath lineTo(PdfPoint pdfPoint)
	{
		if (pdfPoint == null)
		{
			throw new IllegalArgumentException(messages[4]);
		}
		this.getPathOperations().add(PdfPathOperation.lineTo(pdfPoint));
		return this;
	}

	public PdfPath lineTo(double x, double y)
	{
		return this.lineTo(new PdfPoint(x, y));
	}

	/**
	 * The argument order is ending control point, then starting control point, then end point.
	 * That is the same order passed to PdfPathOperation.curveTo.
	 */
	public PdfPath curveTo(PdfPoint endingControlPoint,
			PdfPoint startingControlPoint, PdfPoint curveEndPoint)
	{
		// All three points are checked before the single append, so a null in any position adds
		// nothing.
		if (endingControlPoint == null)
		{
			throw new IllegalArgumentException(messages[2]);
		}
		if (startingControlPoint == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}
		if (curveEndPoint == null)
		{
			throw new IllegalArgumentException(messages[0]);
		}
		this.getPathOperations().add(
				PdfPathOperation.curveTo(endingControlPoint,
						startingControlPoint, curveEndPoint));
		return this;
	}

	/**
	 * This overload does no null checks, since each of its three points is built here from
	 * primitives.
	 */
	public PdfPath curveTo(double endingControlPointX,
			double endingControlPointY, double startingControlPointX,
			double startingControlPointY, double endPointX, double endPointY)
	{
		this.getPathOperations().add(
				PdfPathOperation.curveTo(
						new PdfPoint(endingControlPointX, endingControlPointY),
						new PdfPoint(startingControlPointX,
								startingControlPointY), new PdfPoint(endPointX,
								endPointY)));
		return this;
	}

	public PdfPath close()
	{
		// A close operation carries no coordinates of its own, and getBounds skips it.
		this.getPathOperations().add(PdfPathOperation.close());
		return this;
	}

	@Override
	protected void drawShape(PdfPageRenderer destinationPage)
	{
		// The path is added inside a begin/end pair on the drawing surface. The clip, stroke or
		// fill decision must come after the path is added and before end.
		destinationPage.getDrawingSurface().begin();
		destinationPage.getDrawingSurface().addPath(this.getPathOperations());
		ShapeUtilities.conditionallyClipStrokeOrFill(destinationPage,
				this.getOutlineColor(), this.getFillColor(), this.getClip(),
				this.getStyle(), this.getFillMethod());
		destinationPage.getDrawingSurface().end();
	}

	/**
	 * Starts every edge at zero, but the first flag makes the first non-close operation set all
	 * four edges outright. That way a path lying entirely at negative coordinates is not stretched
	 * to the origin. An empty list, or one holding only closes, yields a zero-sized box at (0, 0).
	 * Example: moveTo(2, 3) then lineTo(-1, 5) gives left -1, right 2, bottom 3 and top 5. The
	 * result is PdfBounds(-1, 3, 3, 2) as left, bottom, width, height.
	 */
	public PdfBounds getBounds()
	{
		double left = 0;
		double right = 0;
		double bottom = 0;
		double top = 0;

		boolean first = true;
		for (PdfPathOperation operation : this.getPathOperations())
		{
			if (operation.getAction() == PathAction.CLOSE)
				continue;

			// Each operation contributes its destination point plus its extra points. For a curve
			// the box therefore covers the control points, which can reach beyond the drawn curve.
			double minX = minX(operation.getDestinationPoint(), operation
					.getPoints());
			double maxX = maxX(operation.getDestinationPoint(), operation
					.getPoints());
			double minY = minY(operation.getDestinationPoint(), operation
					.getPoints());
			double maxY = maxY(operation.getDestinationPoint(), operation
					.getPoints());
			if (first)
			{
				left = minX;
				right = maxX;
				bottom = minY;
				top = maxY;
				first = false;
			} else
			{
				left = Math.min(left, minX);
				right = Math.max(right, maxX);
				bottom = Math.min(bottom, minY);
				top = Math.max(top, maxY);
			}
		}

		return new PdfBounds(left, bottom, right - left, top - bottom);
	}

	private static double minX(PdfPoint start, List<PdfPoint> pathPoints)
	{
		return minCoordinate(start, pathPoints, true);
	}

	private static double maxX(PdfPoint start, List<PdfPoint> pathPoints)
	{
		return maxCoordinate(start, pathPoints, true);
	}

	private static double minY(PdfPoint start, List<PdfPoint> pathPoints)
	{
		return minCoordinate(start, pathPoints, false);
	}

	private static double maxY(PdfPoint start, List<PdfPoint> pathPoints)
	{
		return maxCoordinate(start, pathPoints, false);
	}

	/**
	 * The horizontal flag picks X or Y. Scanning starts from the start point, so an empty point
	 * list returns that point's coordinate.
	 */
	private static double minCoordinate(PdfPoint start,
			List<PdfPoint> pathPoints, boolean horizontal)
	{
		double minCoordinate = horizontal ? start.getX() : start.getY();
		for (PdfPoint point : pathPoints)
		{
			double coordinate = horizontal ? point.getX() : point.getY();
			if (minCoordinate > coordinate)
				minCoordinate = coordinate;
		}

		return minCoordinate;
	}

	/**
	 * Mirrors minCoordinate with the comparison reversed.
	 */
	private static double maxCoordinate(PdfPoint start,
			List<PdfPoint> pathPoints, boolean horizontal)
	{
		double maxCoordinate = horizontal ? start.getX() : start.getY();
		for (PdfPoint point : pathPoints)
		{
			double coordinate = horizontal ? point.getX() : point.getY();
			if (maxCoordinate < coordinate)
				maxCoordinate = coordinate;
		}

		return maxCoordinate;
	}

	/**
	 * These are the five exception messages used by the null checks in moveTo, lineTo and curveTo,
	 * indexed 0 to 4.
	 */
	private static final String[] messages;
	private static final long serialVersionUID = 1L;
	// Decodes the XOR-encoded message strings.
	static
	{
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		// Each outer pass turns one character array into an interned string and stores it in the
		// next slot. State -1 fills slot 0, then states 0 to 3 fill slots 1 to 4. State 3 also
		// assigns the finished array to messages and leaves the loop.
		outer: while (true)
		{
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int end = length;
			char[] buffer = chars;
			int phase;
			if (length == 1)
			{
				phase = 0;
			} else
			{
				phase = 1;
			}
			while (true)
			{
				if (phase == 0)
				{
					char[] current = buffer;
					int charIndex = position;
					while (true)
					{
						char c = current[charIndex];
						int key;
						// Each character is XORed with one of five keys, chosen by its position
						// modulo 5.
						switch (position % 5)
						{
						case 0:
							key = 10;
							break;
						case 1:
							key = 122;
							break;
						case 2:
							key = 85;
							break;
						case 3:
							key = 77;
							break;
						default:
							key = 86;
							break;
						}
						current[charIndex] = (char) (c ^ key);
						position++;
						if (end != 0)
						{
							break;
						}
						current = buffer;
						charIndex = end;
					}
					phase = 1;
					continue;
				}
				if (end <= position)
				{
					String value = new String(buffer).intern();
					switch (state)
					{
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						nextState = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "";
						nextState = 2;
						continue outer;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "";
						nextState = 3;
						continue outer;
					case 3:
						target[index] = value;
						messages = decoded;
						break outer;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						nextState = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}

	@SuppressWarnings("unused")
	private void writeObject(ObjectOutputStream out) throws IOException 
	{
		// Uses default serialization, so pathOperations and fillMethod are written as ordinary
		// fields together with their contents.
		out.defaultWriteObject();
	}

	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream in) throws ClassNotFoundException,IOException
	{
		in.defaultReadObject();
	}	
}
