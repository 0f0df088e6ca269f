package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MethodNameResolver;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfTable implements PdfRenderable, Serializable {
	private static final long serialVersionUID = 1L;
	@AtalaInternal
	public TableInput _tableInput = null;
	private double lineHeight = 0;
	private PdfTableColumnCollection columns = new PdfTableColumnCollection();
	private transient PdfFontManager fontManager = null;
	private HashMap<String, String> resourceNames = new HashMap<String, String>();
	private String lineBreak = "\n";
	@AtalaInternal
	public ArrayList<PdfTableBody> _filledRows = new ArrayList<PdfTableBody>();
	private boolean filled = false;
	private PdfBounds bounds = PdfBounds.empty();

	public PdfTable(PdfBounds bounds, String fontName, double fontSize) {
		setBounds(bounds);
		setFontName(fontName);
		setFontSize(fontSize);
		setBorderStyle(PdfTableBorderStyle.NONE);
		setBorderWidth(0.1);
		setBorderColor(PdfColorFactory.fromRgb(0.00, 0.00, 0.00));
		setShowColumnHeadingRow(true);
		validateFont();
	}

	/**
	 * Copy constructor. Does a shallow copy.
	 * 
	 * @param table
	 *            The table to copy.
	 */
	public PdfTable(final PdfTable table) {
		setBounds(table.getBounds());
		setFontName(table.getFontName());
		setFontSize(table.getFontSize());
		getColumns().addAll(table.columns);
		setBorderColor(table.getBorderColor());
		setBorderStyle(table.getBorderStyle());
		setBorderWidth(table.getBorderWidth());
		setTextPaddingRight(table.getTextPaddingRight());
		setTextPaddingLeft(table.getTextPaddingLeft());
		setLineHeight(table.getLineHeight());
		setShowColumnHeadingRow(table.getShowColumnHeadingRow());
		validateFont();
		this._tableInput = table._tableInput;
	}

	/**
	 * Check that the bounds of the table are valid. Throws exception if not.
	 */
	private void validateBounds() {
		if (getBounds() == null) {
			throw new IllegalArgumentException(lookupStrings[16]);
		}
		if (getBounds().isEmpty()) {
			throw new IllegalArgumentException(lookupStrings[17]);
		}
		if (getBounds().getWidth() < 1.0) {
			throw new IllegalArgumentException(lookupStrings[15]);
		}
	}

	/**
	 * Force the table to validate the font settings.
	 */
	private void validateFont() {
		if (getFontName() == null || getFontName().length() == 0) {
			throw new IllegalArgumentException(lookupStrings[14]);
		}
		if (getFontSize() <= 0.0) {
			throw new IllegalArgumentException(lookupStrings[13]);
		}
	}

	/**
	 * The main method for adding a table to the layout.
	 * 
	 * @param manager
	 *            The manager that handles fonts.
	 */
	public void fill(final PdfFontManager manager) {
		if (manager == null) {
			throw new IllegalArgumentException(lookupStrings[11]);
		}
		if (_tableInput == null) {
			throw new IllegalArgumentException(lookupStrings[12]);
		}
		if (columns == null || columns.size() == 0) {
			throw new IllegalArgumentException(lookupStrings[10]);
		}

		this.filled = true;
		this.fontManager = manager;
		setActualHeight(0.0);
		// Start at the top left corner of the bounds.
		PdfPoint currentPoint = new PdfPoint(getBounds().getLeft(), getBounds().getTop());
		if (isPastBottom(currentPoint)) {
			return;
		}

		PdfTableColumnCollection calculatedColumns = this.columns.calculateColumnWidths(getBounds().getWidth());
		double calculatedRowWidth = calculatedColumns.totalColumnWidths();

		if (getShowColumnHeadingRow() == true) {
			// Create the header row PdfTableBody object and add it to the list
			// of PdfTableBodys.
			PdfTableBody headerRowBody = this.createHeaderRow(manager, currentPoint, calculatedColumns,
					calculatedRowWidth);

			if (wouldExceedBottom(currentPoint, headerRowBody.getHeight())) {
				return;
			} else {
				_filledRows.add(headerRowBody);
			}

			setActualHeight(getActualHeight() + headerRowBody.getHeight());
			currentPoint = nextRowPoint(currentPoint, headerRowBody.getHeight());
		}
		boolean startRow = true;
		Object currentRow = null;
		do {
			currentRow = _tableInput.getNextRow(startRow);
			startRow = false;
			// Create the PdfTableBody object and add it to the list of
			// PdfTableBody.
			PdfTableBody body = createRow(currentRow, manager, currentPoint, calculatedColumns, calculatedRowWidth);
			if (wouldExceedBottom(currentPoint, body.getHeight())) {
				return;
			} else {
				_filledRows.add(body);
			}

			setActualHeight(getActualHeight() + body.getHeight());
			currentPoint = nextRowPoint(currentPoint, body.getHeight());
		} while (_tableInput.getHasMoreRows());
	}

	/**
	 * Creates the PdfTableBody objects for user fill rows.
	 * 
	 * @param row
	 *            The user's row
	 * @param manager
	 *            The PdfFontManager.
	 * @param location
	 *            The document location for the row.
	 * @param calculatedColumns
	 *            The calculated column widths.
	 * @param calculatedRowWidth
	 *            The calculated total width for columns.
	 * @return PdfTableBody object.
	 */
	private PdfTableBody createRow(Object row, final PdfFontManager manager, PdfPoint location,
			final PdfTableColumnCollection calculatedColumns, double calculatedRowWidth) {
		PdfTableBody body = new PdfTableBody(this, calculatedRowWidth, getFontName(), getFontSize(), manager);
		body.setColumns(calculatedColumns);
		Object[] rowData = getRowData(row);
		body.setRowData(rowData);
		body.setBorderStyle(getBorderStyle());
		body.setBorderWidth(getBorderWidth());
		body.setBorderColor(getBorderColor());
		body.setTextPaddingLeft(getTextPaddingLeft());
		body.setTextPaddingRight(getTextPaddingRight());
		body.setHeight(calculateRowHeight(rowData, calculatedColumns));
		body.setLocation(location);
		return body;
	}

	@AtalaInternal
	public Object[] getRowData(Object row) {
		ArrayList<Object> cells = new ArrayList<Object>();

		if (row instanceof HashMap) {

			@SuppressWarnings("unchecked")
			HashMap<String, Object> rowItems = (HashMap<String, Object>) row;
			for (PdfTableColumn column : this.columns) {
				if (!rowItems.containsKey(column.getKey())) {
					throw new IllegalArgumentException(lookupStrings[1] + column.getKey());
				}

				cells.add(rowItems.get(column.getKey()));
			}
		} else {

			// Look up a method on the row class for each column key
			Class<? extends Object> rowClass = row.getClass();
			for (PdfTableColumn column : this.columns) {
				Method rowMethod = null;
				String rowMethodName = lookupStrings[3] + column.getKey();
				Class<?>[] parameterTypes = new Class[0];
				try {
					rowMethod = rowClass.getMethod(
							MethodNameResolver.resolve(rowMethodName, rowClass, parameterTypes), parameterTypes);
				} catch (NoSuchMethodException e) {
				}
				if (rowMethod == null) {
					throw new IllegalArgumentException(lookupStrings[6] + column.getKey());
				}

				Object value = null;
				try {
					value = rowMethod.invoke(row, new Object[] {});
				} catch (IllegalAccessException e1) {
					throw new IllegalArgumentException(lookupStrings[5] + column.getKey());
				} catch (IllegalArgumentException e1) {
					throw new IllegalArgumentException(lookupStrings[2] + column.getKey());
				} catch (InvocationTargetException e1) {
					throw new IllegalArgumentException(lookupStrings[4] + column.getKey());
				}

				cells.add(value);
			}

		}
		return cells.toArray();

	}

	/**
	 * Renders the table.
	 * 
	 * @param pageRenderer
	 *            The renderer to draw on.
	 */
	@Override
	public void render(PdfPageRenderer pageRenderer) {
		if (!filled) {
			throw new PdfException(lookupStrings[18]);
		}
		if (_filledRows == null || _filledRows.size() == 0) {
			return;
		}

		PdfTableGridLines gridlines = new PdfTableGridLines(_filledRows.get(0).getColumns(), this.getBorderStyle(),
				this.getBounds(), this.getBorderColor(), this.getBorderWidth());
		gridlines.drawTopGridLine(pageRenderer, _filledRows.get(0));

		double runningRowHeight = 0.0;
		for (PdfTableBody body : _filledRows) {
			body.render(pageRenderer);
			gridlines.drawRowHorizontalGridLines(pageRenderer, body);
			runningRowHeight += body.getHeight();
		}

		gridlines.drawBottomGridLine(pageRenderer, _filledRows.get(_filledRows.size() - 1));

		// Outer table border
		if (getBorderStyle() != PdfTableBorderStyle.NONE) {
			PdfTableBody lBody = _filledRows.get(_filledRows.size() - 1);
			PdfBounds gridBounds = new PdfBounds(getBounds().getLeft(), lBody.getLocation().getY() - lBody.getHeight(), 0,
					runningRowHeight);
			gridlines = new PdfTableGridLines(lBody.getColumns(), getBorderStyle(), gridBounds, getBorderColor(),
					getBorderWidth());
			gridlines.render(pageRenderer);
		}
	}

	/**
	 * Calculates the required line spacing for a font and fontSize.
	 * 
	 * @param fontManager
	 *            The manager for fonts.
	 * @param fontName
	 *            The name of the font to use.
	 * @param fontSize
	 *            The size of the font.
	 */
	@AtalaInternal
	public double getLineSpacing(PdfFontManager fontManager, String fontName, double fontSize) {
		String fontResourceName = getResourceName(fontName);
		PdfFontResource fontResource = this.getFontResource(fontManager, fontResourceName);
		double lineSpacing = (fontResource.getMetrics().getLeading() + fontResource.getMetrics().getAscent()) * fontSize
				/ 1000.0 - fontSize * fontResource.getMetrics().getDescent() / 1000.0;
		return lineSpacing;
	}

	/**
	 * Get the font resource from the fontManager.
	 * 
	 * @param fontManager
	 *            The PdfFontManager.
	 * @param resourceName
	 *            The name of the resource to get.
	 * @return The resource for the font.
	 */
	private PdfFontResource getFontResource(final PdfFontManager fontManager, String resourceName) {
		PdfFontResource fontResource = fontManager.get(resourceName);
		return fontResource;
	}

	/**
	 * Returns where the next row should start.
	 * 
	 * @param location
	 *            The end of the last row.
	 * @param priorRowHeight
	 *            The height of the prior row.
	 * @return Where the next row should be.
	 */
	private PdfPoint nextRowPoint(PdfPoint location, double priorRowHeight) {
		return new PdfPoint(getBounds().getLeft(), location.getY() - priorRowHeight);
	}

	/**
	 * Returns true if location is past the bottom of the bounds. False if it
	 * isn't.
	 * 
	 * @param location
	 *            The place to check.
	 * @return True if location is past the bottom otherwise false.
	 */
	private boolean isPastBottom(PdfPoint location) {
		if (location.getY() < getBounds().getBottom()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks to see if the item would exceed the bottom of the bounds.
	 * 
	 * @param location
	 *            The place to check.
	 * @param height
	 *            The height of the object to test.
	 * @return True if the object exceeds the bottom; false if it does not.
	 */
	private boolean wouldExceedBottom(PdfPoint location, double height) {
		if (location.getY() - height < getBounds().getBottom()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the number of lines in theText at theWidth.
	 * 
	 * @param theText
	 *            The text found in the cell.
	 * @param theWidth
	 *            The width of the column.
	 * @return The number of lines for the cell.
	 */
	private int countWrappedLines(String theText, double theWidth) {
		PdfFontResource resource = this.getFontResource(fontManager, getResourceName(getFontName()));
		PdfPoint result = resource.getMetrics().measureText(getFontSize(), theText);
		double scale = (result.getX() / theWidth);
		return scale < 1.0 ? 0 : (int) Math.floor(scale);
	}

	/**
	 * Calculate the height of a single row.
	 * 
	 * @param value
	 *            The array to test.
	 * @param calculatedColumns
	 *            The columns for the array values.
	 * @return The height of the row.
	 */
	private double calculateRowHeight(Object[] value, final PdfTableColumnCollection calculatedColumns) {
		int maxLines = 0;

		for (int i = 0; i < value.length; i++) {
			int lineCount = getNumberOfLinesForText(Objects.toString(value[i], ""), calculatedColumns.get(i).getWidth());
			if (lineCount > maxLines) {
				maxLines = lineCount;
			}
		}
		// Add one line for spacing
		maxLines = maxLines + 1;
		return getLineHeight() * maxLines;
	}

	private static final String[] lookupStrings;
	// Decodes the table's message strings.
	static {
		String[] encoded = new String[] { "\001" /* \n */, "", "", "lS{" /* get */, "", "", "", "+t`RJ" /* " Bold" */, "", "", "", "", "", "", "", "", "", "",
				"" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			while (position < chars.length) {
				char key;
				switch (position % 5) {
				case 0:
					key = '\013';
					break;

				case 1:
					key = '\066';
					break;

				case 2:
					key = '\017';
					break;

				case 3:
					key = '>';
					break;

				default:
					key = '.';
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			decoded[index] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}

	/**
	 * Counts the matches of the table's text pattern in text.
	 * 
	 * @param text
	 *            The text to scan.
	 * @return The number of matches.
	 */
	private static int countPatternMatches(String text) {
		Pattern pattern = Pattern.compile(lookupStrings[0]);
		Matcher matcher = pattern.matcher(text);
		int count = 0;
		while (matcher.find())
			count++;
		return count;
	}

	@AtalaInternal
	public int getNumberOfLinesForText(String text, double width) {
		int explicitLineCount = countPatternMatches(text);
		int wrappedLineCount = 0;

		if (explicitLineCount > 0) {
			String[] textLines = text.split(lineBreak);
			for (String line : textLines) {
				wrappedLineCount = wrappedLineCount + countWrappedLines(line, width);
			}
		} else {
			wrappedLineCount = wrappedLineCount + countWrappedLines(text, width);
		}
		return explicitLineCount + wrappedLineCount;
	}

	/**
	 * Renders the row where the column headings go.
	 * 
	 * @param manager
	 *            The table's PdfFontManager.
	 * @param location
	 *            The row's location.
	 * @param calculatedColumns
	 *            The calculated column widths
	 * @param calculatedRowWidth
	 *            The calculated width for the columns.
	 * @return A row of column headings.
	 */
	private PdfTableBody createHeaderRow(final PdfFontManager manager, PdfPoint location,
			final PdfTableColumnCollection calculatedColumns, double calculatedRowWidth) {
		PdfTableBody headerBody = new PdfTableBody(this, calculatedRowWidth, getFontName(), getFontSize(), manager);
		// Set the columns
		headerBody.setColumns(calculatedColumns);
		// Get the column headings
		ArrayList<Object> rowData = new ArrayList<Object>();
		for (PdfTableColumn col : calculatedColumns) {
			rowData.add(col.getDisplayText());
		}
		// Set the font up
		String fontToUse = (getHeaderFontName() != null) ? getHeaderFontName() : getFontName() + lookupStrings[7];
		// Register the header font with the font manager
		getResourceName(fontToUse);
		headerBody.setFontSize(getFontSize());
		headerBody.setFontName(fontToUse);

		headerBody.setRowData(rowData.toArray());
		headerBody.setBorderStyle(getBorderStyle());
		headerBody.setBorderWidth(getBorderWidth());
		headerBody.setBorderColor(getBorderColor());
		headerBody.setTextPaddingLeft(getTextPaddingLeft());
		headerBody.setTextPaddingRight(getTextPaddingRight());
		headerBody.setHeight(calculateRowHeight(rowData.toArray(), calculatedColumns));
		headerBody.setLocation(location);
		return headerBody;
	}

	/**
	 * Adds an array of rows to the table.
	 * 
	 * @param rows
	 *            The array of rows to add.
	 */
	public void addRows(Iterable<? extends Object> rows) {
		if (rows == null) {
			throw new IllegalArgumentException();
		}
		if (this._tableInput == null) {
			_tableInput = new TableInput();
		}
		_tableInput.addRows(rows);
	}

	private boolean showColumnHeadingRow;

	/**
	 * Determines whether or not a row with column headers is displayed.
	 */
	public final boolean getShowColumnHeadingRow() {
		return showColumnHeadingRow;
	}

	/**
	 * Determines whether or not a row with column headers is displayed.
	 */
	public final void setShowColumnHeadingRow(boolean value) {
		showColumnHeadingRow = value;
	}

	/**
	 * True or false for more rows.
	 * 
	 * @return True if there are more rows; otherwise false.
	 */
	public final boolean getHasMoreRows() {
		return _tableInput.getHasMoreRows();
	}

	private double actualHeight;

	/**
	 * Actual height of the table intended to be rendered.
	 */
	public final double getActualHeight() {
		return actualHeight;
	}

	/**
	 * Actual height of the table intended to be rendered.
	 */
	public final void setActualHeight(double actualHeight) {
		this.actualHeight = actualHeight;
	}

	private String name;

	/**
	 * Gets the optional name associated with the shape.
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the optional name associated with the shape.
	 */
	@Override
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * The area in which the table will be drawn. If the table does not fill the
	 * bounds, then the bottom rows will be blank, and the unused portion will
	 * be lost. If the table is too big, then it will only print part of it. The
	 * Width of the table has to be big enough to contain all the columns, or an
	 * exception will be thrown.
	 * 
	 * @return The bounds to use for the table.
	 */
	public final PdfBounds getBounds() {
		return bounds;
	}

	/**
	 * The area in which the table will be drawn. If the table does not fill the
	 * bounds, then the bottom rows will be blank, and the unused portion will
	 * be lost. If the table is too big, then it will only print part of it. The
	 * Width of the table has to be big enough to contain all the columns, or an
	 * exception will be thrown.
	 * 
	 * @param value
	 *            The bounds to use for the table.
	 */
	public final void setBounds(PdfBounds value) {
		bounds = value;
		validateBounds();
	}

	/**
	 * The collection of columns for the table.
	 * 
	 * @return The column collection. Default is an empty PdfTableColumn
	 *         collection.
	 */
	public final PdfTableColumnCollection getColumns() {
		return this.columns;
	}

	/**
	 * Line height is the height of the spacing between lines in a row and height
	 * of row. Default value is calculated by using the PDFFontMetrics. Settable
	 * if you want to override the default value calculated from the font
	 * metrics. This gives line spacing, which is composed of the leading,
	 * ascent and descent.
	 * 
	 * @return The actual line spacing for the font if it hasn't been set.
	 *         Otherwise the set value.
	 */
	public final double getLineHeight() {
		if (lineHeight == 0) {
			if (fontManager != null) {
				if (getFontName() != null && getFontName().length() != 0) {
					if (getFontSize() > 0.0) {
						lineHeight = getLineSpacing(fontManager, getFontName(), getFontSize());
					}
				}

			}
		}
		return lineHeight;
	}

	/**
	 * Line height is the height of the spacing between lines in a row and
	 * height of row. Default value is calculated by using the font metrics.
	 * Settable if you want to override the default value calculated from the
	 * font metrics. This gives line spacing, which is composed of the leading,
	 * ascent and descent.
	 */
	public final void setLineHeight(double value) {
		lineHeight = value;
	}

	private double borderWidth;

	/**
	 * The width of the table borders. Default is 0.1F.
	 */
	public final double getBorderWidth() {
		return borderWidth;
	}

	/**
	 * The width of the table borders. Default is 0.1F.
	 */
	public final void setBorderWidth(double value) {
		borderWidth = value;
	}

	private String fontName;

	/**
	 * The name of the font file used by the table. e.g. Verdana. This must be
	 * set before fill is called.
	 */
	public final String getFontName() {
		return fontName;
	}

	/**
	 * The name of the font file used by the table. e.g. Verdana. This must be
	 * set before fill is called.
	 */
	public final void setFontName(String value) {
		fontName = value;
	}

	/**
	 * The name of the font for the header row. e.g. Verdana. When not set, a
	 * name derived from the regular font is used.
	 */
	private String headerFontName;

	public final String getHeaderFontName() {
		return headerFontName;
	}

	public final void setHeaderFontName(String value) {
		headerFontName = value;
	}

	private double fontSize;

	/**
	 * The font size to use in the column cells.
	 */
	public final double getFontSize() {
		return fontSize;
	}

	/**
	 * The font size to use in the column cells.
	 */
	public final void setFontSize(double value) {
		fontSize = value;
	}

	private double textPaddingLeft;

	/**
	 * The amount of space to place between the cell border and the text.
	 * Default is 0.
	 */
	public final double getTextPaddingLeft() {
		return textPaddingLeft;
	}

	/**
	 * The amount of space to place between the cell border and the text.
	 * Default is 0.
	 */
	public final void setTextPaddingLeft(double value) {
		textPaddingLeft = value;
	}

	private double textPaddingRight;

	/**
	 * The amount of space to place between the cell border and the text.
	 * Default is 0.
	 */
	public final double getTextPaddingRight() {
		return textPaddingRight;
	}

	/**
	 * The amount of space to place between the cell border and the text.
	 * Default is 0.
	 */
	public final void setTextPaddingRight(double value) {
		textPaddingRight = value;
	}

	private PdfColor borderColor;

	/**
	 * The color to use for the border lines when drawn. The default color is
	 * black.
	 */
	public final PdfColor getBorderColor() {
		return borderColor;
	}

	/**
	 * The color to use for the border lines when drawn. The default color is
	 * black.
	 */
	public final void setBorderColor(PdfColor value) {
		borderColor = value;
	}

	private PdfTableBorderStyle borderStyle;

	/**
	 * The style for the border lines when drawn. The default style is None.
	 */
	public final PdfTableBorderStyle getBorderStyle() {
		return borderStyle;
	}

	/**
	 * The style for the border lines when drawn. The default style is None.
	 */
	public final void setBorderStyle(PdfTableBorderStyle value) {
		borderStyle = value;
	}

	/**
	 * Returns the Font Resource name. If the font str hasn't been added, it
	 * adds it.
	 * 
	 * @param fontStr
	 *            The string to specify the font like "Times-Roman".
	 * @return The resource name.
	 */
	@AtalaInternal
	public String getResourceName(String fontStr) {
		if (fontManager == null) {
			throw new IllegalArgumentException(lookupStrings[8]);
		}
		// Get resource name
		String resourceName = resourceNames.get(fontStr);
		if (resourceName != null) {
			return resourceName;
		}
		// Resource name has not been created.
		try {
			resourceName = fontManager.addFromFontName(fontStr);
		} catch (IOException e) {
			throw new IllegalArgumentException(lookupStrings[9] + fontStr);
		}
		// Add resource to list of resources
		resourceNames.put(fontStr, resourceName);
		return resourceName;
	}
}
