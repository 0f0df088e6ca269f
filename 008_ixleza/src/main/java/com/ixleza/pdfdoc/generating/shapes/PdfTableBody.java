/*
 * Renders one table row by giving each column a cell and drawing a plain or styled text box in it,
 * filled from the row's cell values. The cell bounds come from the body location and height, the
 * column widths and the paddings. A column's padding is used when it is non-zero; otherwise the
 * body's padding applies. Both public initializing constructors go through init, which sets
 * defaults and checks the font name, font size and table with validateState. render runs the same
 * check again before laying out cells. Columns and row data must be set before render, with one
 * row value for each column index.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.Objects;

/**
 * Table body write out contained to the PdfTable.
 */
@AtalaInternal
public class PdfTableBody implements Serializable, PdfRenderable {

	private static final long serialVersionUID = 1L;
	private PdfTable table = null;
	private Object[] rowData;
	/**
	 * Default row height in layout units. init copies it into height, so every new body starts 30
	 * units tall; setHeight changes height but not this field.
	 */
	private double rowHeight = 30;
	/**
	 * Not serialized, so a deserialized body has a null font manager. Only styled cells use it,
	 * when they are passed to PdfStyledTextBox.fill.
	 */
	private transient PdfFontManager fontManager = null;
	private PdfTableColumnCollection columns;
	private String name;
	private String fontName;
	private double fontSize;
	private double width;
	private double height;
	/**
	 * Y is the row's top edge: renderRows puts each cell's bottom at Y minus height.
	 */
	private PdfPoint location = PdfPoint.empty(); // X,Y
	private PdfColor borderColor;
	private PdfTableBorderStyle borderStyle;
	private double borderWidth;
	private double textPaddingLeft;
	private double textPaddingRight;
	
	/**
	 * Initializes PdfTableBody.
	 * @param table - the table instance.
	 * @param bodyWidth - width of text.
	 * @param textFontName - font for text.
	 * @param textFontSize - font size for text.
	 * @param fontManager - resource manager for fonts.
	 */
	public PdfTableBody(PdfTable table, double bodyWidth, String textFontName,
		double textFontSize, PdfFontManager fontManager) {
		init(table, bodyWidth, textFontName, textFontSize, fontManager);
	}
	/**
	 * Initializes PdfTableBody.
	 * @param table - the table instance.
	 * @param bodyWidth - width of text.
	 * @param textFontName - font for text.
	 * @param textFontSize - font size for text.
	 * @param preferredHeight - preferred height of table (not used).
	 * @param fontManager - resource manager for fonts.
	 */
	public PdfTableBody(PdfTable table, double bodyWidth, String textFontName,
		double textFontSize, double preferredHeight, PdfFontManager fontManager)
	{
		// Height still starts from rowHeight (30), whatever preferredHeight is passed.
		init(table, bodyWidth, textFontName, textFontSize, fontManager);
	}
	/**
	 * Duplicates an existing PdfTableBody.
	 * @param other - the item to copy.
	 */
	public PdfTableBody(PdfTableBody other) {
		// Assigns references through the setters, so the copy shares its columns collection,
		// rowData array, location and border color with the source. Name and rowHeight are not
		// copied, and validateState is not run.
		this.fontManager = other.fontManager;
		setFontName(other.getFontName());
		setFontSize(other.getFontSize());
		setWidth(other.getWidth());
		setHeight(other.getHeight());
		setBorderStyle(other.getBorderStyle());
		setBorderColor(other.getBorderColor());
		this.table = other.table;
		setBorderWidth(other.getBorderWidth());
		setColumns(other.getColumns());
		setRowData(other.rowData);
		setLocation(other.getLocation());
		setTextPaddingLeft(other.getTextPaddingLeft());
		setTextPaddingRight(other.getTextPaddingRight());
	}
	private void init(PdfTable table, double bodyWidth, String textFontName,
		double textFontSize, PdfFontManager fontManager) {
		// Every field is assigned before validateState, so the check sees the new font name, font
		// size and table.
		this.fontManager = fontManager;
		setFontName(textFontName);
		setFontSize(textFontSize);
		setWidth(bodyWidth);
		setHeight(rowHeight);
		setBorderStyle(PdfTableBorderStyle.NONE);
		setBorderColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
		this.table = table;
		setBorderWidth(1.0);
		validateState();
	}
	public final PdfTableColumnCollection getColumns() {
		return this.columns;
	}
	public final void setColumns(PdfTableColumnCollection value) {
		this.columns = value;
	}
	@Override
	public String getName() { return this.name; }
	@Override
	public void setName(String value) {
		this.name = value;
	}
	public final String getFontName() { return this.fontName; }
	public final void setFontName(String value) {
		this.fontName = value;
	}
	public final double getFontSize() { return this.fontSize; }
	public final void setFontSize(double value) {
		this.fontSize = value;
	}
	public final double getWidth() { return this.width; }
	public final void setWidth(double value) {
		this.width = value;
	}
	public final double getHeight() { return this.height; }
	public final void setHeight(double value) {
		this.height = value;
	}
	public final PdfPoint getLocation() { return this.location; }
	public final void setLocation(PdfPoint value) {
		this.location = value;
	}
	public final PdfColor getBorderColor() { return this.borderColor; }
	public final void setBorderColor(PdfColor value) {
		this.borderColor = value;
	}
	public final PdfTableBorderStyle getBorderStyle() { return this.borderStyle; }
	public final void setBorderStyle(PdfTableBorderStyle value) {
		this.borderStyle = value;
	}
	public final double getBorderWidth() { return this.borderWidth; }
	public final void setBorderWidth(double value) {
		this.borderWidth = value;
	}
	public final double getTextPaddingLeft() { return this.textPaddingLeft; }
	public final void setTextPaddingLeft(double value) {
		this.textPaddingLeft = value;
	}
	public final double getTextPaddingRight() { return this.textPaddingRight; }
	public final void setTextPaddingRight(double value) {
		this.textPaddingRight = value;
	}
	/**
	 * The column's left padding wins unless it is exactly zero, in which case the body's padding
	 * is used. For example, column 0 with body 4 gives 4, and column 2 with body 4 gives 2.
	 */
	private double paddingLeftOf(PdfTableColumn column) {
		try {
			return column.getTextPaddingLeft() != 0 ?
				column.getTextPaddingLeft() : getTextPaddingLeft();
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}
	private double paddingRightOf(PdfTableColumn column) {
		try {
			return column.getTextPaddingRight() != 0 ?
				column.getTextPaddingRight() : getTextPaddingRight();
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}
	/**
	 * Only LEFT alignment moves the start right by the left padding. With startX 100 and padding
	 * 5, LEFT gives 105, while CENTER or RIGHT gives 100.
	 */
	private double offsetX(double startX, PdfTextAlignment alignment, double paddingLeft) {
		try {
			if (alignment == PdfTextAlignment.LEFT)
				return startX + paddingLeft;
			return startX;
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}
	/**
	 * Checks run in order (font name null or empty, then font size not positive, then table null),
	 * and the first failure throws IllegalArgumentException with the matching stored message.
	 */
	private void validateState() {
		try {
			if (getFontName() == null || getFontName().length() == 0)
				throw new IllegalArgumentException(messages[1]);
			if (getFontSize() <= 0)
				throw new IllegalArgumentException(messages[2]);
			if (this.table == null)
				throw new IllegalArgumentException(messages[0]);
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}
	/**
	 * Creates the content for the cell to be written.  This is one of PdfTextBox or
	 * PdfStyledTextBox depending on the text style in the column.
	 * @param cellBounds - text bounds.
	 * @param cellValue - the text to write.
	 * @param column - column where the text is kept.
	 * @return the generated PdfRenderable content.
	 */
	private PdfRenderable createCellContent(PdfBounds cellBounds, String cellValue, PdfTableColumn column) {
		PdfRenderable content = null;
		PdfTextStyle textStyle = column.getTextStyle();
		PdfTextBox textBox;
		PdfStyledTextBox styledTextBox;
		StyleTextInput textInput;
		String fontResourceName;
		// The font resource name is looked up on the table, and both box kinds use it.
		fontResourceName = this.table.getResourceName(getFontName());
		try {
			// A null style, or the same object that PdfTextStyle.nullContents() returns (compared
			// by reference), selects a plain text box in the body font and size.
			if (textStyle == null || textStyle == PdfTextStyle.nullContents()) {
				textBox = new PdfTextBox(cellBounds, fontResourceName,
					getFontSize(), cellValue);
				textBox.setAlignment(column.getTextAlignment());
				content = textBox;
			} else {
				// The styled path builds its input from the body font name and the column's style,
				// and fills the box line by line.
				textInput = new StyleTextInput(getFontName(), "", textStyle);
				styledTextBox = new PdfStyledTextBox(fontResourceName, cellBounds);
				styledTextBox.setAlignment(column.getTextAlignment());
				// String.split drops trailing empty strings, so "a\nb" gives text a, break, text
				// b, while "a\n" gives only text a with no break after it.
				String[] lines = cellValue.split("\n");

				for (int lineNumber = 0; lineNumber < lines.length; ++lineNumber) {
					try {
						textInput.addText(lines[lineNumber]);
						if (lineNumber != (lines.length - 1))
							textInput.addLineBreak();
					} catch (IllegalArgumentException ex) { throw ex; }
				}
				// Fill measures the styled text with fontManager, so a null manager, as after
				// deserialization, reaches this call.
				styledTextBox.fill(textInput, this.fontManager);
				content = styledTextBox;
			}
		} catch (IllegalArgumentException ex) { throw ex; }
		return content;
	}
	/**
	 * Sets the "cell" values.
	 * @param rowCells - the cell values of the row.
	 */
	@AtalaInternal
	public void setRowData(Object[] rowCells)
	{
		// Stored by reference. renderRows reads rowCells[i] for each column index i, so the array
		// needs at least as many entries as there are columns. Null entries render as empty text.
		this.rowData = rowCells;
	}
	@Override
	public void render(PdfPageRenderer renderer)
	{
		renderRows(renderer);
	}
	/**
	 * Left padding is always taken off the column width, and right padding only for RIGHT
	 * alignment. With width 100, left 5 and right 3, RIGHT gives 92 and any other alignment gives
	 * 95.
	 */
	private double cellContentWidth(PdfTableColumn column) {
		double cellWidth = column.getWidth() - paddingLeftOf(column);
		try {
			if (column.getTextAlignment() == PdfTextAlignment.RIGHT)
				cellWidth -= paddingRightOf(column);
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		return cellWidth;
	}
	private void renderRows(PdfPageRenderer renderer)
	{
		// calculate page bounds for each cell content, 
		// and create the text boxes that contain the data
		validateState();
		// The cell origin moves across the columns. It advances by each full column width, so the
		// paddings of one cell never shift the cells after it.
		double cellOriginX = getLocation().getX();
		for (int i = 0 ; i < getColumns().size() ; ++i) {
			double cellStartX = offsetX(cellOriginX,
				getColumns().get(i).getTextAlignment(),
				paddingLeftOf(getColumns().get(i)));
			double cellContentWidth = cellContentWidth(getColumns().get(i));
			// With location Y 700 and height 30, every cell's bottom edge is at 670 and its top at
			// 700.
			double cellOriginY = getLocation().getY() - getHeight();
			PdfBounds cellBounds = new PdfBounds(cellStartX, cellOriginY, cellContentWidth, getHeight());
			createCellContent(cellBounds, Objects.toString(this.rowData[i], ""), getColumns().get(i)).render(renderer);
			cellOriginX += getColumns().get(i).getWidth();
		}
	}
	// XOR-decodes a stored message with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	/**
	 * Indexes follow validateState: 0 is used for a null table, 1 for a missing font name, and 2
	 * for a non-positive font size.
	 */
	private static final String[] messages = { decode(""),
		decode(""),
		decode("") };
}
