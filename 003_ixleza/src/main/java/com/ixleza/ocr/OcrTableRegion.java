/*
 * Table region whose bounds follow its cells. It listens to its own OcrRegionCollection and, on
 * each change, grows, resets or recomputes its bounding rectangle through setBounds, so its shape
 * becomes a plain rectangle after the first cell change. Nested tables are recalculated before
 * their bounds are used.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.utils.PolygonF;
import com.ixleza.products.AtalaInternal;

import java.awt.Rectangle;

/**
 * Contains a list of cells that make up a table region.
 */
public class OcrTableRegion extends OcrRegion
{
	private OcrRegionCollection cells = new OcrRegionCollection();

	public OcrTableRegion(Rectangle bounds)
	{
		super(bounds);
		// Runs after super returns, when the cells field initializer has already run, so cells is
		// not null.
		addCellListener();
	}
	
	public OcrTableRegion(PolygonF bounds)
	{
		super(bounds);
		addCellListener();
	}
	
	// creates the event listener that forwards changes to the cell collection back to this table
	private void addCellListener()
	{
		cells.addOcrPageElementEventListener(new TableRegionEventListener(this));
	}
	
	private void includeElement(Object re)
	{
		if (re == null)
			return;
		if (!(re instanceof OcrRegion))
			return;
		OcrRegion reRegion = (OcrRegion)re;
		// With a single cell, bounds become that cell's bounds; a cell whose class is exactly
		// OcrTableRegion is recalculated first.
		if (getCells().size() == 1)
		{
			if (getCells().get(0).getClass().equals(OcrTableRegion.class))
			{
				OcrTableRegion firstTable = (OcrTableRegion)getCells().get(0);
				firstTable.recalculateBounds();
			}
			setBounds(reRegion.getBounds());
			return;
		}
		if (getBounds().contains(reRegion.getBounds()))
			return;
		// Grows to cover the new cell; e.g. (0,0,10,10) plus (5,5,10,10) becomes (0,0,15,15).
		Rectangle unionRect = new Rectangle();
		Rectangle.union(getBounds(), reRegion.getBounds(), unionRect);
		setBounds(unionRect);
	}
	
	private void recalculateAfterRemoval(Object old)
	{
		if (old == null)
			return;
		if (!(old instanceof OcrRegion))
			return;
		// Shrinking needs a full recomputation from the remaining cells.
		recalculateBounds();
	}
	
	public void recalculateBounds()
	{
		if (getCells().size() == 0)
		{
			setBounds(new Rectangle());
			return;
		}
		if (getCells().get(0) instanceof OcrTableRegion)
		{
			((OcrTableRegion)getCells().get(0)).recalculateBounds();
		}
		// getBounds returns a fresh Rectangle, so the in-place union leaves the first cell
		// unchanged.
		Rectangle unionRect = getCells().get(0).getBounds();
		for (int i = 1; i < getCells().size(); i++)
		{
			if (getCells().get(i) instanceof OcrTableRegion)
			{
				((OcrTableRegion)getCells().get(i)).recalculateBounds();
			}
			Rectangle.union(unionRect, getCells().get(i).getBounds(), unionRect);
		}
		setBounds(unionRect);
	}
	
	private void handleCellEvent(Object sender, OcrPageElementEvent e)
	{
		switch (e.getAction())
		{
			case CLEAR:
				setBounds(new Rectangle());
				break;
			case INSERT:
			case SET:
				includeElement(e.getNewElement());
				break;
			case REMOVE:
				recalculateAfterRemoval(e.getOldElement());
				break;
			default:
				break;
		}
	}

    /**
     * Gets or sets the cells.
     */
	public final OcrRegionCollection getCells()
	{
		return cells;
	}
	
	@AtalaInternal
	public final void setCells(OcrRegionCollection value)
	{
		cells = value;
	}

    /**
     * Hands a cell event to the given table's handleCellEvent.
     */
    static void forwardCellEvent(OcrTableRegion cr, Object sender, OcrPageElementEvent e)
    {
        cr.handleCellEvent(sender, e);
    }
}
