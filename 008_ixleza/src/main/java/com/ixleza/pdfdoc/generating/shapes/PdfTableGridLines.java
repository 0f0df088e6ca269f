package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

/**
 * Draws the lines of a {@link PdfTable}: across the rows, and down the
 * table's left side and the right side of each column.
 */
@AtalaInternal
class PdfTableGridLines {
	private final PdfTableColumnCollection columns;
	private final PdfTableBorderStyle borderStyle;
	private final PdfBounds bounds;
	private final PdfColor color;
	private final PdfLineStyle lineStyle;

	PdfTableGridLines(PdfTableColumnCollection columns, PdfTableBorderStyle borderStyle, PdfBounds bounds,
			PdfColor color, double width) {
		this.columns = columns;
		this.borderStyle = borderStyle;
		this.bounds = bounds;
		this.color = color;
		this.lineStyle = new PdfLineStyle(width);
	}

	/** Draws the line above the first row. */
	public void drawTopGridLine(PdfPageRenderer renderer, PdfTableBody row) {
		drawAcross(renderer, row.getLocation().getY());
	}

	/** Draws the line below a row. */
	public void drawRowHorizontalGridLines(PdfPageRenderer renderer, PdfTableBody row) {
		drawAcross(renderer, row.getLocation().getY() - row.getHeight());
	}

	/** Draws the line below the last row. */
	public void drawBottomGridLine(PdfPageRenderer renderer, PdfTableBody row) {
		drawAcross(renderer, row.getLocation().getY() - row.getHeight());
	}

	/** Draws the vertical lines over the height of the bounds. */
	public void render(PdfPageRenderer renderer) {
		double x = bounds.getLeft();
		drawLine(renderer, x, bounds.getBottom(), x, bounds.getTop());
		for (PdfTableColumn column : columns) {
			x += column.getWidth();
			drawLine(renderer, x, bounds.getBottom(), x, bounds.getTop());
		}
	}

	private void drawAcross(PdfPageRenderer renderer, double y) {
		drawLine(renderer, bounds.getLeft(), y, bounds.getLeft() + columns.totalColumnWidths(), y);
	}

	private void drawLine(PdfPageRenderer renderer, double x1, double y1, double x2, double y2) {
		if (borderStyle == PdfTableBorderStyle.NONE)
			return;
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		surface.addPath(Arrays.asList(PdfPathOperation.moveTo(x1, y1), PdfPathOperation.lineTo(x2, y2)));
		surface.stroke(lineStyle, color);
		surface.end();
	}
}
