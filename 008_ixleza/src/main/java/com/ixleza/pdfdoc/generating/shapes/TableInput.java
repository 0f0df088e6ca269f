package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a {@link PdfTable}, handed out in order. A fill that starts
 * again gets first the row the last fill took but could not place.
 */
@AtalaInternal
public class TableInput {
	private final List<Object> rows = new ArrayList<Object>();
	private int current = -1;

	public void addRows(Iterable<? extends Object> newRows) {
		for (Object row : newRows)
			rows.add(row);
	}

	/**
	 * @param startRow true for the first row of a fill
	 * @return the row
	 */
	public Object getNextRow(boolean startRow) {
		if (!startRow || current < 0)
			current++;
		return rows.get(current);
	}

	public boolean getHasMoreRows() {
		return current < rows.size() - 1;
	}
}
