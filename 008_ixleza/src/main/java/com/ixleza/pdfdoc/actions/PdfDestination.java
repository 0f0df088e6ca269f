/*
 * Describes where a PDF viewer should jump: a target page, a fit mode, and the edge coordinates
 * and zoom that the mode reads. Static factories build one destination per fit mode. Each matching
 * *Action variant binds the destination to an indexed page and wraps it in a go-to-view action.
 * Setters accept anything, and checks run only when toMLPdfDestination converts to the mid-level
 * Destination through a page resolver. fromMLPdfDestination goes the other way: it flattens named
 * destinations and maps the catalog page back to an index.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PageReferenceResolver;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfPageFitMode;
import com.ixleza.pdfdoc.PdfPageReference;
import com.ixleza.pdfdoc.internals.NullableValue;
import com.ixleza.pdfdoc.midlevel.Destination;
import com.ixleza.pdfdoc.midlevel.PdfDocument;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PdfDestination
{	
	/**
	 * Stays null until setPage or an *Action factory sets it, and validate rejects a destination
	 * without one.
	 */
	private PdfPageReference page;
	private PdfPageFitMode pageFitMode;
	/**
	 * Edge and zoom values are boxed so that null can mean unspecified; which of them matter
	 * depends on pageFitMode.
	 */
	private Double top;
	private Double left;
	private Double bottom;
	private Double right;
	private Double zoom;
	private static final String[] strings;
		
	/**
	 * Top, left and zoom start at 0, and bottom and right start at null. Factories that set only
	 * some fields keep these defaults, so fitWidth still carries left 0 and zoom 0.
	 */
	public PdfDestination()
	{
		pageFitMode = PdfPageFitMode.POINT_ZOOM;
		top = new Double((double)0.0f);
		left = new Double((double)0.0f);
		bottom = null;
		right = null;
		zoom = new Double((double)0.0f);
	}

	/**
	 * Maps the point's Y to top and its X to left; point (72, 144) with zoomFactor 1.5 gives top
	 * 144, left 72, zoom 1.5.
	 */
	public static PdfDestination pointZoom(Point2D.Float point, double zoomFactor)
	{
		PdfDestination dest = new PdfDestination();
		dest.setPageFitMode(PdfPageFitMode.POINT_ZOOM);
		dest.setTop(new Double((double)point.getY()));
		dest.setLeft(new Double((double)point.getX()));
		dest.setZoom(new Double(zoomFactor));
		return dest;
	}

	/**
	 * Builds the same destination as pointZoom, then binds it to pageNumber so the result passes
	 * the page check in validate; the other *Action factories follow this pattern.
	 */
	public static PdfGoToViewAction pointZoomAction(int pageNumber, Point2D.Float point, double zoomFactor)
	{
		PdfDestination dest = pointZoom(point, zoomFactor);
		dest.setPage(new PdfIndexedPageReference(pageNumber));
		return new PdfGoToViewAction(dest);
	}

	public static PdfDestination fitPage()
	{
		PdfDestination dest = new PdfDestination();
		dest.setPageFitMode(PdfPageFitMode.FIT_PAGE);
		return dest;
	}

	public static PdfGoToViewAction fitPageAction(int pageNumber)
	{
		PdfDestination dest = fitPage();
		dest.setPage(new PdfIndexedPageReference(pageNumber));
		return new PdfGoToViewAction(dest);
	}

	/**
	 * Top may be null here, because validate insists on edges only in rectangle mode.
	 */
	public static PdfDestination fitWidth(Double top)
	{
		PdfDestination dest = new PdfDestination();
		dest.setPageFitMode(PdfPageFitMode.FIT_WIDTH);
		dest.setTop(top);
		return dest;
	}

	public static PdfGoToViewAction fitWidthAction(int pageNumber, Double top)
	{
		PdfDestination dest = fitWidth(top);
		dest.setPage(new PdfIndexedPageReference(pageNumber));
		return new PdfGoToViewAction(dest);
	}

	public static PdfDestination fitHeight(Double left)
	{
		PdfDestination dest = new PdfDestination();
		dest.setPageFitMode(PdfPageFitMode.FIT_HEIGHT);
		dest.setLeft(left);
		return dest;
	}

	public static PdfGoToViewAction fitHeightAction (int pageNumber, Double left)
	{
		PdfDestination dest = fitHeight(left);
		dest.setPage(new PdfIndexedPageReference(pageNumber));
		return new PdfGoToViewAction(dest);
	}

	/**
	 * Top takes the rectangle's minimum Y and bottom its maximum Y; x=10, y=20, width=100,
	 * height=50 gives left 10, top 20, right 110, bottom 70.
	 */
	public static PdfDestination fitRectangle(Rectangle2D.Float rectangle)
	{
		PdfDestination dest = new PdfDestination();
		dest.setPageFitMode(PdfPageFitMode.FIT_RECTANGLE);
		dest.setTop(new Double((double)rectangle.getMinY()));
		dest.setLeft(new Double((double)rectangle.getMinX()));
		dest.setBottom(new Double((double)rectangle.getMaxY()));
		dest.setRight(new Double((double)rectangle.getMaxX()));
		return dest;
	}

	public static PdfGoToViewAction fitRectangleAction (int pageNumber, Rectangle2D.Float rectangle)
	{
		PdfDestination dest = fitRectangle(rectangle);
		dest.setPage(new PdfIndexedPageReference(pageNumber));
		return new PdfGoToViewAction(dest);
	}

	public static PdfDestination fitBounds()
	{
		PdfDestination dest = new PdfDestination();
		dest.setPageFitMode(PdfPageFitMode.FIT_BOUNDS);
		return dest;
	}

	public static PdfGoToViewAction fitBoundsAction (int pageNumber)
	{
		PdfDestination dest = fitBounds();
		dest.setPage(new PdfIndexedPageReference(pageNumber));
		return new PdfGoToViewAction(dest);
	}

	public static PdfDestination fitBoundsWidth(Double top)
	{
		PdfDestination dest = new PdfDestination();
		dest.setPageFitMode(PdfPageFitMode.FIT_BOUNDS_WIDTH);
		dest.setTop(top);
		return dest;
	}

	public static PdfGoToViewAction fitBoundsWidthAction (int pageNumber, Double top)
	{
		PdfDestination dest = fitBoundsWidth(top);
		dest.setPage(new PdfIndexedPageReference(pageNumber));
		return new PdfGoToViewAction(dest);
	}

	public final PdfPageReference getPage()
	{
		return page;
	}
	public final void setPage(PdfPageReference value)
	{
		page = value;
	}
	public final PdfPageFitMode getPageFitMode()
	{
		return pageFitMode;
	}
	public final void setPageFitMode(PdfPageFitMode value)
	{
		pageFitMode = value;
	}
	public final Double getTop()
	{
		return top;
	}
	public final void setTop(Double value)
	{
		top = value;
	}
	public final Double getLeft()
	{
		return left;
	}
	public final void setLeft(Double value)
	{
		left = value;
	}
	public final Double getBottom()
	{
		return bottom;
	}
	public final void setBottom(Double value)
	{
		bottom = value;
	}
	public final Double getRight()
	{
		return right;
	}
	public final void setRight(Double value)
	{
		right = value;
	}
	public final Double getZoom()
	{
		return zoom;
	}
	public final void setZoom(Double value)
	{
		zoom = value;
	}
		
	/**
	 * Throws PdfException built from fragments 0, 2 and 1 around the current fit mode's name and
	 * the field name; a non-null value passes.
	 */
	private void requireField(String name, Object value)
	{
		if (value == null)
			throw new PdfException(text(0) + getPageFitMode().toString() + text(2) + name + text(1));
	}
	/**
	 * Page is required in every mode, but only FIT_RECTANGLE demands all four edges.
	 */
	private void validate()
	{
		requireField(text(4), getPage());
		if (getPageFitMode() == PdfPageFitMode.FIT_RECTANGLE)
		{
			requireField(text(6), getTop());
			requireField(text(5), getLeft());
			requireField(text(7), getRight());
			requireField(text(3), getBottom());
		}
	}

	@com.ixleza.products.AtalaInternal	
	public Destination toMLPdfDestination(PageReferenceResolver doc)
	{
		// Validation runs first, so a missing page or edge fails before the resolver is asked for
		// a page.
		validate();
		Destination dest = new Destination();
		dest.setPage(doc.get(getPage()));
		dest.setFitMode(getPageFitMode().toMLFitMode());
		// Each value is wrapped even when it is null, so the mid-level object always gets a
		// NullableValue.
		dest.setTop(new NullableValue<>(getTop()));
		dest.setLeft(new NullableValue<>(getLeft()));
		dest.setBottom(new NullableValue<>(getBottom()));
		dest.setRight(new NullableValue<>(getRight()));
		dest.setZoom(new NullableValue<>(getZoom()));
		return dest;
	}

	@com.ixleza.products.AtalaInternal	
	public static PdfDestination fromMLPdfDestination(PdfDocument doc, Destination dest)
	{
		PdfDestination result = null;
		// A named destination is replaced by the explicit one it names in the catalog; if that
		// yields null, the method returns null.
		if (dest.getDestName() != null)
		{
			dest = dest.flattenNamedDestination(doc.getCatalog());
			if (dest == null)
				return result;
		}
		// Fit modes not listed here leave result null, and the check after the switch turns that
		// into a null return.
		switch (dest.getFitMode())
		{
			case POINT_ZOOM:
				// POINT_ZOOM and FIT_RECTANGLE are filled field by field because no factory takes
				// their values as plain Doubles.
				result = new PdfDestination();
				result.setPageFitMode(PdfPageFitMode.POINT_ZOOM);
				result.setTop((Double) dest.getTop().get());
				result.setLeft((Double) dest.getLeft().get());
				result.setZoom((Double) dest.getZoom().get());
				break;
			case FIT_HEIGHT:
				result = fitHeight((Double) dest.getLeft().get());
				break;
			case FIT_RECTANGLE:
				result = new PdfDestination();
				result.setPageFitMode(PdfPageFitMode.FIT_RECTANGLE);
				result.setTop((Double) dest.getTop().get());
				result.setLeft((Double) dest.getLeft().get());
				result.setBottom((Double) dest.getBottom().get());
				result.setRight((Double) dest.getRight().get());
				break;
			case FIT_BOUNDS_WIDTH:
				result = fitBoundsWidth((Double) dest.getTop().get());
				break;
			case FIT_PAGE:
				result = fitPage();
				break;
			case FIT_WIDTH:
				result = fitWidth((Double) dest.getTop().get());
				break;
			case FIT_BOUNDS:
				result = fitBounds();
				break;
		}
		if (result == null)
			return result;
		
		if (dest.getPage() != null)
		{
			int pageNumber = doc.getCatalog().getPageIndexFromProxy(dest.getPage());
			// A negative index is clamped to 0, and a destination without a page also gets index
			// 0, so every non-null result has a page.
			if (pageNumber < 0)
				pageNumber = 0;
			result.setPage(new PdfIndexedPageReference(pageNumber));
		}
		else
		{
			result.setPage(new PdfIndexedPageReference(0));
		}
		return result;
	}
	
	// Message fragments are stored encoded and decoded once when the class loads.
	static
	{
		String[] chunks = {"", "", "", "", "", "", "", ""};
		for (int c = 0; c < chunks.length; c++) {
			char[] xb = chunks[c].toCharArray();
			for (int i = 0; i < xb.length; i++)
				xb[i] ^= keyAt(i);
			chunks[c] = new String(xb).intern();
		}
		strings = chunks;
	}
	private static String text(int n) { return strings[n]; }

	/**
	 * Gives the XOR key for character position i; keys repeat every five positions, so position 7
	 * uses the same key as position 2.
	 */
	private static int keyAt(int i)
	{
		switch (i % 5)
		{
			case 0:
				return 7;
			case 1:
				return 102;
			case 2:
				return 104;
			case 3:
				return 16;
			default:
				return 1;
		}
	}

}
