package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * Represents a set of columns for a {@code PdfTable}.
 * @see PdfTable
 */
public class PdfTableColumnCollection extends ArrayList<PdfTableColumn>{
	private static final long serialVersionUID = 1L;

	private static final String[] messages = new String[] {
		"",
		""
	};
	
	/**
	 * Instantiates a new PdfTableColumnCollection.
	 * 
	 * @param value (required) The collection of PdfTableColumns to add to the collection
	 * 				(list of {@code PdfTableColumn}).
	 */
	public PdfTableColumnCollection(PdfTableColumnCollection value) {
		super();
		for (PdfTableColumn col : value) {
			this.add(new PdfTableColumn(col));
		}
	}
	
	/**
	 * Instantiates a new PdfTableColumnCollection.
	 */
	public PdfTableColumnCollection() {
		super();
	}
	
	/**
	 * Calculate the column widths of a copy of this ColumnCollection, automatically determining
	 * the width of any columns where {@code width} property is zero.
	 * 
	 * @param availableWidth the total width that the columns of the table may occupy. This width
	 * 					must be positive.
	 * @return A copy of this ColumnCollection, which includes widths for all columns
	 * 
	 * @exception IllegalArgumentException availableWidth is not positive
	 * @exception IllegalArgumentException fixed width columns are wider than availableWidth
	 */
	@AtalaInternal
	public PdfTableColumnCollection calculateColumnWidths(double availableWidth){
		if (availableWidth <= 0) {
			throw new IllegalArgumentException(messages[0]);			
		}
		
		PdfTableColumnCollection columns = new PdfTableColumnCollection(this);
		
		// Calculate the width available to columns of an automatic width.
		double autoWidth = 0.0;
		int fixedWidthColCount = 0;
		
		for (PdfTableColumn column : columns){
			if (column.getWidth() > 0)
			{
				fixedWidthColCount++;
				autoWidth += column.getWidth();
			}
		}
		if (autoWidth > availableWidth)
		{
			throw new IllegalArgumentException(messages[1]);
		}
		autoWidth = (availableWidth - autoWidth) / (columns.size() - fixedWidthColCount);
		
		for (int colIdx = 0; colIdx < columns.size(); colIdx++)
		{
			if (columns.get(colIdx).getWidth() == 0)
			{
				columns.get(colIdx).setWidth(autoWidth);
			}
		}
		
		return columns;
	}
	
	/**
	 * Calculate the total width of all the columns in the collection.
	 * @return The width required to display all columns.
	 */
	@AtalaInternal
	public double totalColumnWidths()
	{
		double width = 0.0;
		
		for (PdfTableColumn column : this){
			width += column.getWidth();
		}
		
		return width;
	}
}
