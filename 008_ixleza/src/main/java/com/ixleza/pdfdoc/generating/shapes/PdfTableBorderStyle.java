package com.ixleza.pdfdoc.generating.shapes;

/**
 * How the lines of a {@link PdfTable} are drawn: not at all, or as solid
 * lines around the table and between its rows and columns.
 */
public enum PdfTableBorderStyle {
	NONE, SOLID
}
